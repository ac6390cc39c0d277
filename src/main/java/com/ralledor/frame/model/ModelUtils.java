/*
 * Collects the fields of a class that carry the Join annotation, keyed by field name, in the order
 * Reflect.getAllFields returns them.
 */
package com.ralledor.frame.model;

import com.ralledor.frame.annotation.Join;
import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.utils.Reflect;

import java.lang.reflect.Field;
import java.util.Map;

public class ModelUtils {
	public static Map<String, Join> getJoinFields(Class<?> clazz) {
		Map<String, Join> joins = Maps.newLinkedHashMap();
		Field[] fields = Reflect.getAllFields(clazz);

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			Join join = field.getAnnotation(Join.class);
			if (join != null) {
				// If two fields share a name, the later one in the array replaces the earlier
				// entry.
				joins.put(field.getName(), join);
			}
		}

		return joins;
	}
}
