/*
 * Creates a Junction whose nature is fixed to OR; its constructor is protected, unlike
 * Conjunction's.
 */
package com.ralledor.frame.dao.criterion;

public class Disjunction extends Junction {
	
    protected Disjunction() {
        super(Nature.OR);
    }
}
