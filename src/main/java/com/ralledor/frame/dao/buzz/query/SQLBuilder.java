/*
 * Accumulates where conditions joined with " and " and an order list, keeping placeholder values
 * in the order their conditions were added. toStatementString returns the condition text, a space,
 * then the order text, with no where keyword.
 */
package com.ralledor.frame.dao.buzz.query;

import com.ralledor.frame.dao.criterion.Criterion;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.utils.ArrayUtils;

public class SQLBuilder {

	private Object[] params = new Object[0];

	private final StringBuilder whereBuilder = new StringBuilder();

	private final StringBuilder orderBuilder = new StringBuilder();

	private boolean hasOrder = false;

	/**
	 * 添加一个筛选条件
	 */
	public SQLBuilder add(Criterion criterion) {
		if (whereBuilder.length() > 0)
			whereBuilder.append(" and ");
		whereBuilder.append(criterion.toSqlString());
		// Values are appended after earlier ones, matching the order of the ? marks.
		params = ArrayUtils.addAll(params, criterion.getParameters());
		return this;
	}

	/**
	 * 动态AND
	 * 
	 * @param criterions
	 * @return
	 */
	public SQLBuilder dyAnd(Criterion... criterions) {
		// The criterions are combined into one criterion and added like any other, joined to
		// earlier conditions with " and ".
		return this.add(Restrictions.dynamicAnd(criterions));
	}

	/**
	 * 动态OR
	 * 
	 * @param criterions
	 * @return
	 */
	public SQLBuilder dyOr(Criterion... criterions) {
		return this.add(Restrictions.dynamicOr(criterions));
	}

	/**
	 * 增加排序
	 */
	public SQLBuilder addOrder(Order order) {
		// The first order adds the "order by " prefix and later ones add ", ", so two orders a and
		// b give "order by a, b".
		if (hasOrder)
			orderBuilder.append(", ").append(order.toSqlString());
		else {
			hasOrder = true;
			orderBuilder.append("order by ").append(order.toSqlString());
		}
		return this;
	}

	public String toStatementString() {
		// With nothing added the result is a single space.
		return new StringBuilder(20).append(whereBuilder).append(' ').append(orderBuilder).toString();
	}

	public Object[] getParams() {
		return this.params;
	}
}
