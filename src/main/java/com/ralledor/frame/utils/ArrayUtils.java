/*
 * Array helpers, chiefly for turning a collection of entities into a two-dimensional parameter
 * array for batch SQL. It builds one row per entity, in iteration order, and SQLHelper.coverBean
 * builds each row.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.dao.SQLHelper;

import java.util.Collection;
import java.util.List;

/**
 * 数组工具
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * 新数组: 先a后b
	 */
	public static Object[] addAll(Object[] a, Object[] b) {
		Object[] result = new Object[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static String[] toStringArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Returns the varargs array itself rather than a copy.
	 */
	public static String[] toStringArray(String... strings) {
		return strings;
	}

	/**
	 * 每个实体一行插入(删除)参数, 检查空值
	 */
	public static Object[][] coverBeansToArray(Collection<?> entities) {
		return coverBeansToArray(entities, true);
	}

	public static Object[][] coverBeansToArray(Collection<?> entities, boolean checkNull) {
		// Mode 1 serves insert and delete rows and mode 0 serves update rows; what each row holds
		// is decided by SQLHelper.coverBean.
		return coverBeans(entities, 1, checkNull);
	}

	/**
	 * 每个实体一行更新参数
	 */
	public static Object[][] coverUpdateBeansToArray(Collection<?> entities) {
		return coverBeans(entities, 0, true);
	}

	private static Object[][] coverBeans(Collection<?> entities, int mode, boolean checkNull) {
		// An empty collection gives a zero-length outer array.
		Object[][] params = new Object[entities.size()][];
		int i = 0;
		for (Object entity : entities) {
			params[i++] = SQLHelper.coverBean(entity, mode, checkNull);
		}
		return params;
	}
}
