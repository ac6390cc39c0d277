/*
 * Performs blocking HTTP GET requests with HttpURLConnection and returns the response body decoded
 * as UTF-8, each line followed by a newline. The varargs form joins its fragments with '&' and
 * delegates to the single-URL form. Failures are logged rather than thrown, so callers get a
 * possibly empty string instead of an exception.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.base.Validate;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class HttpUtils {
	// 日志记录器
	private final static Log logger = Logs.get();

	public static String get(String url) {
		Validate.checkNotNull(url, "url can not be empty");

		BufferedReader rd = null;
		StringBuilder builder = new StringBuilder();
		try {
			URL url_object = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url_object.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			// Only the connect timeout is set here, at three seconds; no read timeout is set.
			conn.setConnectTimeout(3000);

			// An HTTP error status makes getInputStream throw, so error bodies are never read.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			// readLine strips line endings and each line gets '\n' back, so CRLF bodies come back
			// with LF only and end with a newline.
			for (String line; (line = rd.readLine()) != null;) {
				builder.append(line);
				builder.append('\n');
			}
			conn.disconnect();

		} catch (Exception e) {
			// On failure the text read so far is returned, which may be empty or a partial body.
			logger.error("--------- http post error ---------\n URL:{}", url, e);
		} finally {
			// The reader is closed on every path, and a failure while closing it is ignored.
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException ee) {
				}
			}
		}
		return builder.toString();
	}
	
	/**
	 * http get method,data如：id='3',name='a'
	 * @param url
	 * @param datas
	 * @return
	 */
	public static String get(String url, String... datas){
		StringBuilder builder = new StringBuilder();
        if (datas != null && datas.length > 0) {
            for (String data : datas) {
                builder.append(data);
                builder.append('&');
            }
        }
        // drop the trailing '&'
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
		// The '?' is appended even with no fragments, and the fragments are not URL-encoded. For
		// example, get(u, "id=3", "name=a") requests u?id=3&name=a.
		return get(url+"?"+builder.toString());
	}
}
