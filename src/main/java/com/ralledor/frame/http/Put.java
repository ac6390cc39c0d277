/*
 * A PUT request that writes the content array as its body and reads the reply during construction.
 */
package com.ralledor.frame.http;

import java.io.IOException;

/**
 * HTTP PUT, content为请求体
 */
public class Put extends HttpRequest {

    public Put(String url, byte[] content, int connectTimeout, int readTimeout) throws IOException {
        super("PUT", url, content, connectTimeout, readTimeout);
    }
}
