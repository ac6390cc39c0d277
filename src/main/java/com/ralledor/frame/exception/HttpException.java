/*
 * NovaFrameException for HTTP failures, always built with both a message and a cause.
 */
package com.ralledor.frame.exception;

public class HttpException extends NovaFrameException {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
