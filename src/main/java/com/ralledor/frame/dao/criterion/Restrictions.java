/*
 * Static factories for criteria: simple "name op ?" comparisons, in, not-in and null checks, plain
 * and/or junctions, and dynamic junctions that drop criteria with null or empty parameters.
 */
package com.ralledor.frame.dao.criterion;

import com.ralledor.frame.exception.QueryException;
import com.ralledor.frame.utils.ArrayUtils;
import com.ralledor.frame.utils.StringUtils;

/**
 * 条件工厂
 */
public class Restrictions {

	private Restrictions() {
	}

	/**
	 * name = ?
	 */
	public static Criterion eq(String propertyName, Object value) {
		return new SimpleExpression(propertyName, value, " = ");
	}

	/**
	 * name like ?, 值按MatchMode加上%; null或""原样保留, 动态条件据此不加入
	 */
	public static Criterion like(String propertyName, String value, MatchMode matchMode) {
		Object pattern = StringUtils.isNullOrEmpty(value) ? value : matchMode.toMatchString(value);
		return new SimpleExpression(propertyName, pattern, " like ");
	}

	public static Criterion in(String propertyName, Object... values) {
		return new InExpression(propertyName, values);
	}

	public static Criterion notIn(String propertyName, Object... values) {
		return new NotInExpression(propertyName, values);
	}

	public static Criterion isNull(String propertyName) {
		return new NullExpression(propertyName);
	}

	public static Conjunction conjunction() {
		return new Conjunction();
	}

	public static Disjunction disjunction() {
		return new Disjunction();
	}

	/**
	 * 以and连接参数不为null或""的条件
	 */
	public static Junction dynamicAnd(Criterion... criterions) {
		return addAll(new DynamicConjunction(), criterions);
	}

	/**
	 * 以or连接参数不为null或""的条件
	 */
	public static Junction dynamicOr(Criterion... criterions) {
		return addAll(new DynamicDisjunction(), criterions);
	}

	/**
	 * Each criterion goes through the junction's own add, so dynamic junctions filter here.
	 */
	private static Junction addAll(Junction junction, Criterion... criterions) {
		for (Criterion criterion : criterions) {
			junction.add(criterion);
		}
		return junction;
	}

	/**
	 * name op ?
	 */
	private static class SimpleExpression implements Criterion {
		/**
		 * The property name goes into the SQL as given, so it must already be a usable column
		 * expression.
		 */
		private final String propertyName;
		private final Object value;
		/**
		 * op carries its own spaces, e.g. " = " gives "age = ?".
		 */
		private final String op;

		SimpleExpression(String propertyName, Object value, String op) {
			this.propertyName = propertyName;
			this.value = value;
			this.op = op;
		}

		@Override
		public String toSqlString() throws QueryException {
			return propertyName + op + '?';
		}

		@Override
		public Object[] getParameters() throws QueryException {
			// Always exactly one parameter, even when value is null.
			return new Object[] { value };
		}

		@Override
		public String[] getPropertyNames() throws QueryException {
			return ArrayUtils.toStringArray(propertyName);
		}

		@Override
		public String toString() {
			// Shows the value inline instead of '?', so the result is for display and is not bound
			// SQL.
			return propertyName + op + value;
		}
	}
}
