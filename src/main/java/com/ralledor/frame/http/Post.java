/*
 * A POST request that writes the content array as its body and reads the reply during
 * construction.
 */
package com.ralledor.frame.http;

import java.io.IOException;

/**
 * HTTP POST, content为请求体
 */
public class Post extends HttpRequest {

    public Post(String url, byte[] content, int connectTimeout, int readTimeout) throws IOException {
        super("POST", url, content, connectTimeout, readTimeout);
    }
}
