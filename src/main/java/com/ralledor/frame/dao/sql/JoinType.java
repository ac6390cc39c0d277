/*
 * Join kinds and the SQL keyword text each renders, spaces included.
 */
package com.ralledor.frame.dao.sql;

/**
 * 表连接类型
 */
public enum JoinType {

	LEFT_OUTER_JOIN(" left outer join ");

	private final String sql;

	JoinType(String sql) {
		this.sql = sql;
	}

	public String toSqlString() {
		return sql;
	}
}
