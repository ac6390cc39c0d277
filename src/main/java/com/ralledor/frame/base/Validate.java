/*
 * Static guards that throw IllegalArgumentException for a null reference or a false argument
 * check, and IllegalStateException for a false state check.
 */
package com.ralledor.frame.base;

/**
 * 参数与状态校验
 */
public class Validate {

	private Validate() {
	}

	public static void checkNotNull(Object reference) {
		// Uses a fixed default message when the caller gives none.
		checkNotNull(reference, "The validated object is null");
	}

	public static void checkNotNull(Object reference, String message) {
		if (reference == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}
}
