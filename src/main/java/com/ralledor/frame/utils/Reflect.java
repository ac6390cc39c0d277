/*
 * Reflection helpers that classify simple value types, list instance fields across a class
 * hierarchy, read a field by name, and turn checked reflection errors into unchecked ones.
 * getFieldValue relies on getField, which relies on getAllFields, so all three share the same
 * field order.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.base.Validate;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 反射工具
 */
public class Reflect {

	private Reflect() {
	}

	/**
	 * 基本类型及其包装类, String, Number与java.util.Date类型(作为单列读取)
	 */
	public static boolean isPrimitive(Class<?> clazz) {
		// Wrappers such as Integer pass through the Number check, and java.sql date types pass
		// through the Date check.
		return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class || clazz == Character.class
				|| Number.class.isAssignableFrom(clazz) || Date.class.isAssignableFrom(clazz);
	}

	/**
	 * 类及其父类的非static, 非合成字段, 父类在前
	 */
	public static Field[] getAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Recursing up to Object first puts superclass fields before subclass fields; a name
		// declared in both classes appears twice.
		if (clazz.getSuperclass() != null) {
			for (Field field : getAllFields(clazz.getSuperclass())) {
				fields.add(field);
			}
		}
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				fields.add(field);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	public static Field getField(Class<?> clazz, String fieldName) {
		// Because superclass fields come first, a name declared in both classes resolves to the
		// superclass field.
		for (Field field : getAllFields(clazz)) {
			if (field.getName().equals(fieldName)) {
				field.setAccessible(true);
				return field;
			}
		}
		return null;
	}

	public static Object getFieldValue(Object object, String fieldName) {
		Field field = getField(object.getClass(), fieldName);
		// A missing field fails through Validate before any access is tried.
		Validate.checkNotNull(field, "Could not find field [" + fieldName + "] on " + object.getClass());
		try {
			return field.get(object);
		} catch (Exception e) {
			throw convertReflectionExceptionToUnchecked(e);
		}
	}

	public static RuntimeException convertReflectionExceptionToUnchecked(Exception e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		// The exception thrown inside an invoked method is unwrapped, so callers see the real
		// cause rather than the wrapper.
		if (e instanceof InvocationTargetException) {
			Throwable cause = ((InvocationTargetException) e).getTargetException();
			return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		}
		return new RuntimeException(e);
	}
}
