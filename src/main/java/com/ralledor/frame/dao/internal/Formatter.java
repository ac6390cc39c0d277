/*
 * Declares one operation that maps a query string to a formatted string.
 */
package com.ralledor.frame.dao.internal;

public interface Formatter {
	String format(String query);
}
