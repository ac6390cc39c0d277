/*
 * Factory for an empty, mutable ArrayList whose element type is inferred.
 */
package com.ralledor.frame.collect;

import java.util.ArrayList;

public class Lists {

	private Lists() {
	}

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
