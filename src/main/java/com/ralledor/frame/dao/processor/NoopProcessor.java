/*
 * Processor that returns each value unchanged, ignoring the field.
 */
package com.ralledor.frame.dao.processor;

import java.lang.reflect.Field;

public class NoopProcessor implements AnnotationProcessor {

	@Override
	public Object process(Field field, Object value) {
		return value;
	}

}
