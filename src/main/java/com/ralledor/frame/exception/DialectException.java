/*
 * Framework exception for dialect errors; it adds no state and only forwards its arguments to
 * NovaFrameException.
 */
package com.ralledor.frame.exception;

public class DialectException extends NovaFrameException {

	private static final long serialVersionUID = 1L;

	public DialectException(String msg, Throwable root) {
		super(msg, root);
	}

	public DialectException(Throwable root) {
		super(root);
	}

	public DialectException(String s) {
		super(s);
	}

}
