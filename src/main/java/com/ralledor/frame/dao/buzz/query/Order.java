/*
 * Renders one order-by item: the property name followed by the mode's text, or for EXACT only the
 * mode's rendering of the given text.
 */
package com.ralledor.frame.dao.buzz.query;

/**
 * 排序: name asc, name desc; EXACT时为给定的文本
 */
public class Order {

	private final String propertyName;

	private final OrderMode mode;

	public Order(String propertyName, OrderMode mode) {
		this.propertyName = propertyName;
		this.mode = mode;
	}

	public String toSqlString() {
		if (mode == OrderMode.EXACT) {
			return mode.toMatchString(propertyName);
		}
		return propertyName + ' ' + mode.toMatchString(propertyName);
	}
}
