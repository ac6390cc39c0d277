/*
 * Holds an ordered list of child criteria joined by one operator; toSqlString, getParameters and
 * getPropertyNames all walk the list in the same order, so the n-th '?' matches the n-th
 * parameter. Junctions nest, since a Junction is itself a Criterion.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.exception.QueryException;
import com.ralledor.frame.utils.ArrayUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 以and或or连接的一组条件, 如(a = ? and b = ?); 没有条件时为1=1
 */
public class Junction implements Criterion {

	public enum Nature {
		AND, OR;

		public String getOperator() {
			return name().toLowerCase();
		}
	}

	private final Nature nature;

	private final List<Criterion> criteria = Lists.newArrayList();

	protected Junction(Nature nature) {
		this.nature = nature;
	}

	public Junction add(Criterion criterion) {
		criteria.add(criterion);
		return this;
	}

	@Override
	public String toSqlString() throws QueryException {
		if (criteria.isEmpty()) {
			// An empty junction still yields a valid condition, so it can follow where or sit
			// inside another junction.
			return "1=1";
		}
		// The parentheses keep precedence when nested, e.g. "(a = ? or b = ?)" inside an and
		// junction.
		StringBuilder buffer = new StringBuilder().append('(');
		for (int i = 0; i < criteria.size(); i++) {
			if (i > 0) {
				buffer.append(' ').append(nature.getOperator()).append(' ');
			}
			buffer.append(criteria.get(i).toSqlString());
		}
		return buffer.append(')').toString();
	}

	@Override
	public Object[] getParameters() throws QueryException {
		List<Object> parameters = Lists.newArrayList();
		for (Criterion criterion : criteria) {
			parameters.addAll(Arrays.asList(criterion.getParameters()));
		}
		return parameters.toArray();
	}

	@Override
	public String[] getPropertyNames() throws QueryException {
		List<String> propertyNames = Lists.newArrayList();
		for (Criterion criterion : criteria) {
			propertyNames.addAll(Arrays.asList(criterion.getPropertyNames()));
		}
		return ArrayUtils.toStringArray(propertyNames);
	}
}
