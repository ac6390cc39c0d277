/*
 * Creates a Junction whose nature is fixed to AND when it is constructed.
 */
package com.ralledor.frame.dao.criterion;

public class Conjunction extends Junction {
	
    public Conjunction() {
        super(Nature.AND);
    }
}
