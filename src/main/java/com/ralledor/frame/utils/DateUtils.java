/*
 * Formats epoch milliseconds as date-time text in the JVM default time zone, creating a new
 * formatter on each call because SimpleDateFormat is not thread-safe.
 */
package com.ralledor.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	private DateUtils() {
	}

	/**
	 * 时间戳转为yyyy-MM-dd HH:mm:ss
	 */
	public static String getLongToDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
