/*
 * The contract for one query condition: its SQL fragment, the values bound to its placeholders in
 * order, and the column names it refers to.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.exception.QueryException;

public interface Criterion {
	public String toSqlString() throws QueryException;
	public Object[] getParameters() throws QueryException;
	public String[] getPropertyNames() throws QueryException;
	
}
