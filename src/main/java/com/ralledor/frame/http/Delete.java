/*
 * A DELETE request with no body, sent and its reply read as soon as it is constructed.
 */
package com.ralledor.frame.http;

import java.io.IOException;

/**
 * HTTP DELETE
 */
public class Delete extends HttpRequest {

    public Delete(String url, int connectTimeout, int readTimeout) throws IOException {
        super("DELETE", url, null, connectTimeout, readTimeout);
    }
}
