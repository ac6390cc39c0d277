/*
 * Unchecked exception with no added state; its four constructors pass message and cause straight
 * to RuntimeException, so callers need not declare it.
 */
package com.ralledor.frame.exception;

/**
 * Job已存在异常
 */
public class JobAlreadyExistsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JobAlreadyExistsException() {
	}

	public JobAlreadyExistsException(String message) {
		super(message);
	}

	public JobAlreadyExistsException(Throwable cause) {
		super(cause);
	}

	public JobAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

}
