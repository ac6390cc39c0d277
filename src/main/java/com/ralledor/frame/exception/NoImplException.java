/*
 * Unchecked exception whose constructors forward any message and cause to RuntimeException without
 * adding fields or behaviour.
 */
package com.ralledor.frame.exception;

/**
 * 未实现的接口异常
 */
public class NoImplException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoImplException() {
	}

	public NoImplException(String message) {
		super(message);
	}

	public NoImplException(Throwable cause) {
		super(cause);
	}

	public NoImplException(String message, Throwable cause) {
		super(message, cause);
	}

}
