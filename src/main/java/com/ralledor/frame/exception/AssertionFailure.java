/*
 * Unchecked exception that writes an error log entry whenever it is constructed, even if never
 * thrown.
 */
package com.ralledor.frame.exception;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

public class AssertionFailure extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final Log logger = Logs.get();

	public AssertionFailure(String s) {
		super(s);
		logger.error(s,this);
	}

	public AssertionFailure(String s, Throwable t) {
		super(s, t);
		// Logs the cause, not this exception.
		logger.error(s,t);
	}

}
