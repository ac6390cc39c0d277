/*
 * NovaFrameException declared by the criterion rendering methods; it adds no state of its own.
 */
package com.ralledor.frame.exception;

public class QueryException extends NovaFrameException {

	private static final long serialVersionUID = 1L;
}
