/*
 * Renders a "property is null" condition that binds no values. getParameters hands back a shared
 * empty array, so a caller merging parameters adds nothing for this condition.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.exception.QueryException;
import com.ralledor.frame.utils.ArrayUtils;

public class NullExpression implements Criterion {
    private final String propertyName;
    /**
     * A single empty array is shared across all instances; with length zero it holds nothing that
     * could change.
     */
    private static final Object[] NO_VALUES = new Object[0];

    protected NullExpression( String propertyName ) {
        this.propertyName = propertyName;
    }

    @Override
    public String toSqlString() throws QueryException {
        return propertyName + " is null";
    }

    @Override
    public Object[] getParameters() throws QueryException {
        return NO_VALUES;
    }

    @Override
    public String toString() {
        return propertyName + " is null";
    }

	@Override
	public String[] getPropertyNames() throws QueryException {
		return ArrayUtils.toStringArray(propertyName);
	}

}
