/*
 * Sends an HTTP request inside the constructor and keeps only the reply status and body text, so
 * each object is one finished exchange. Subclasses fix the method and decide whether a body is
 * written. The connection is always disconnected before the constructor returns, even when writing
 * or reading fails.
 */
package com.ralledor.frame.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 创建时即发送的HTTP请求, 保留应答的状态与内容
 */
public abstract class HttpRequest {

    private final int status;

    private final String content;

    protected HttpRequest(String method, String url, byte[] body, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // A null body means output is never enabled and nothing is written.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null; then
            // content stays an empty string.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            content = new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * 应答内容(UTF-8)
     */
    public String getContent() {
        return content;
    }
}
