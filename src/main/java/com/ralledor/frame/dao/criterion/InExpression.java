/*
 * Renders a property-in-list condition with one ? placeholder per value. getParameters returns the
 * same values array, so the placeholders and the bindings line up in order.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.exception.QueryException;
import com.ralledor.frame.utils.ArrayUtils;
import com.ralledor.frame.utils.StringUtils;

public class InExpression implements Criterion {
    private final String propertyName;
    private final Object[] values;

    protected InExpression( String propertyName, Object[] values ) {
        this.propertyName = propertyName;
        this.values = values;
    }

    @Override
    public String toSqlString() throws QueryException {
        // Three values give "?, " repeated twice plus "?", rendering "p in (?, ?, ?)". One value
        // renders "p = ?". An empty array also takes the else branch and renders "p = ?", while
        // getParameters returns no values.
        if (values.length > 1) {
            String placeholders = StringUtils.repeat("?, ", values.length - 1) + "?";
            return propertyName + " in (" + placeholders + ')';
        } else {
            return propertyName + " = ?";
        }
    }

    @Override
    public Object[] getParameters() throws QueryException {
        return values;
    }

    @Override
    public String toString() {
        return propertyName + " in (" + StringUtils.toString(values) + ')';
    }

	@Override
	public String[] getPropertyNames() throws QueryException {
		return ArrayUtils.toStringArray(propertyName);
	}

}
