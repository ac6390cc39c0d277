/*
 * String helpers for null or empty checks, joining, repeating and turning camel case into
 * underscore names. The underscore form is what HumpMatcher compares column names against.
 */
package com.ralledor.frame.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	private StringUtils() {
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNullOrEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	public static String join(Object[] array, char separator) {
		return join(array, String.valueOf(separator));
	}

	private static String join(Object[] array, String separator) {
		StringBuilder builder = new StringBuilder();
		// No separator goes before the first element, and null elements print as null.
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(array[i]);
		}
		return builder.toString();
	}

	public static String repeat(String str, int times) {
		StringBuilder builder = new StringBuilder();
		// A times of zero or less gives an empty string.
		for (int i = 0; i < times; i++) {
			builder.append(str);
		}
		return builder.toString();
	}

	/**
	 * 调试用: 各值以", "连接
	 */
	public static String toString(Object[] array) {
		return join(array, ", ");
	}

	/**
	 * 驼峰转下划线小写, 如userName转为user_name; null返回null
	 */
	public static String underscoreName(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Each capital after the first character gets an underscore before it, so UserName
			// becomes user_name and URLName becomes u_r_l_name.
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					builder.append('_');
				}
				builder.append(Character.toLowerCase(c));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
