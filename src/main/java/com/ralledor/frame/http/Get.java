/*
 * A GET request with no body, sent and its reply read as soon as it is constructed.
 */
package com.ralledor.frame.http;

import java.io.IOException;

/**
 * HTTP GET
 */
public class Get extends HttpRequest {

    public Get(String url, int connectTimeout, int readTimeout) throws IOException {
        super("GET", url, null, connectTimeout, readTimeout);
    }
}
