/*
 * Creates a DynamicJunction whose nature is fixed to AND when it is constructed.
 */
package com.ralledor.frame.dao.criterion;

public class DynamicConjunction extends DynamicJunction {
	public DynamicConjunction() {
		super(Nature.AND);
	}
}
