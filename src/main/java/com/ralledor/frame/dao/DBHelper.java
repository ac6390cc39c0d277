/*
 * Parses a connection URL for the database type and name, and picks a driver class from a built-in
 * table keyed by type, falling back to DriverManager for other types.
 */
package com.ralledor.frame.dao;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 由连接URL得出数据库类型与驱动
 */
public class DBHelper {

	/**
	 * 数据库类型对应的驱动名, 与Constants中方言的键一致
	 */
	private static final Map<String, String> DRIVERS = new HashMap<String, String>();

	static {
		DRIVERS.put("mysql", "com.mysql.jdbc.Driver");
		DRIVERS.put("postgresql", "org.postgresql.Driver");
		DRIVERS.put("oracle", "oracle.jdbc.driver.OracleDriver");
		DRIVERS.put("sqlserver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
	}

	private DBHelper() {
	}

	/**
	 * jdbc:后的单词, 如jdbc:mysql://host/db为mysql
	 */
	public static String getDbType(String url) {
		int start = url.indexOf(':') + 1;
		int end = url.indexOf(':', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/**
	 * URL中的数据库名: SQL Server为databaseName属性, 其余为最后一个'/'之后、'?'之前的部分
	 */
	public static String getDbName(String url) {
		if ("sqlserver".equals(getDbType(url))) {
			return url.replaceFirst("(?i).*;databaseName=([^;]*).*", "$1");
		}
		return url.replaceFirst("\\?.*", "").replaceFirst(".*/", "");
	}

	public static String getDriverClassName(String url) throws SQLException {
		String className = DRIVERS.get(getDbType(url));
		// Types not in the table go to DriverManager, which throws SQLException when no registered
		// driver accepts the URL.
		return className != null ? className : DriverManager.getDriver(url).getClass().getName();
	}

	public static void loadDriverClass(String className) throws SQLException {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new SQLException("Can not load driver class: " + className, e);
		}
	}
}
