/*
 * Factories for empty mutable maps; the linked variant keeps insertion order, the plain HashMap
 * does not.
 */
package com.ralledor.frame.collect;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Maps {

	private Maps() {
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
		return new LinkedHashMap<K, V>();
	}
}
