/*
 * NovaFrameException for database failures, carrying either a message or a wrapped cause.
 */
package com.ralledor.frame.exception;

public class DBException extends NovaFrameException {

	private static final long serialVersionUID = 1L;

	public DBException(String message) {
		super(message);
	}

	public DBException(Throwable cause) {
		super(cause);
	}
}
