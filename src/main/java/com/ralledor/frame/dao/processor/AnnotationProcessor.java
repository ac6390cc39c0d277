/*
 * Transforms a value read for a reflected field and returns the result.
 */
package com.ralledor.frame.dao.processor;

import java.lang.reflect.Field;

/**
 * 注解处理器接口
 */
public interface AnnotationProcessor {

	Object process(Field field, Object value);
}
