/*
 * Builds a query condition from a sample entity: each field with a non-null value becomes an
 * equality restriction on its underscored column name, and the restrictions are joined with AND.
 * toSqlString reads the fields by reflection and fills both the conjunction and the column-name
 * list. getParameters and getPropertyNames only read that state, so they reflect the entity only
 * after toSqlString has run.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.exception.QueryException;
import com.ralledor.frame.utils.ArrayUtils;
import com.ralledor.frame.utils.Reflect;
import com.ralledor.frame.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

public class Example implements Criterion {

	/**
	 * Column names gathered by toSqlString, in the order the fields are visited, so they line up
	 * with the conjunction's parameters.
	 */
	List<String> propertyNames = Lists.newArrayList();

    private final Conjunction conjunction = Restrictions.conjunction() ;
    private final Object entity;

    /**
     * A null entity is rejected up front, because toSqlString calls getClass on it.
     */
    public static Example create(Object entity) {
        if (entity == null) {
            throw new NullPointerException("null example");
        } else {
            return new Example(entity);
        }
    }

    protected Example(Object entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        return "example (" + entity + ')';
    }

    @Override
    public String toSqlString() throws QueryException {
        StringBuilder buf = new StringBuilder();
        Field[] fields = Reflect.getAllFields(entity.getClass());
        for(int i = 0; i < fields.length; i++){
        	Field field = fields[i];
        	Object value = Reflect.getFieldValue(entity, field.getName());
        	// A field with a null value is skipped, so an unset field adds no restriction.
        	if(value !=null){
        		String dbFieldName = StringUtils.underscoreName(field.getName());
        		conjunction.add(Restrictions.eq(dbFieldName, value));
        		propertyNames.add(dbFieldName);
        	}
        }
	    buf.append(conjunction.toSqlString());
        // Only a conjunction fragment exactly one character long gets "1=1" appended after it.
        if(buf.length()==1){
        	buf.append("1=1");
        }
        return buf.toString();
    }

    @Override
    public Object[] getParameters() throws QueryException {
        return conjunction.getParameters();
    }

    @Override
    public String[] getPropertyNames() throws QueryException {
        return ArrayUtils.toStringArray(propertyNames);
    }
}
