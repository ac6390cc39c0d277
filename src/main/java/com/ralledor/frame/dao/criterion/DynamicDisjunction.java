/*
 * Creates a DynamicJunction whose nature is fixed to OR when it is constructed.
 */
package com.ralledor.frame.dao.criterion;

public class DynamicDisjunction extends DynamicJunction {
	public DynamicDisjunction() {
		super(Nature.OR);
	}
}
