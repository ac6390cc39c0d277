/*
 * Unchecked base exception of the framework, extended by DialectException; it only forwards
 * message and cause to RuntimeException.
 */
package com.ralledor.frame.exception;

public class NovaFrameException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NovaFrameException() {
	}

	public NovaFrameException(String message) {
		super(message);
	}

	public NovaFrameException(Throwable cause) {
		super(cause);
	}

	public NovaFrameException(String message, Throwable cause) {
		super(message, cause);
	}

}
