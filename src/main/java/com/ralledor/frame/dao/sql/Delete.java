/*
 * Builds a delete statement for one table with an optional raw where text.
 */
package com.ralledor.frame.dao.sql;

import com.ralledor.frame.utils.StringUtils;

/**
 * delete语句: delete from t where W
 */
public class Delete {

	private final String tableName;

	private String where;

	public Delete(String tableName) {
		this.tableName = tableName;
	}

	public Delete setWhere(String where) {
		this.where = where;
		return this;
	}

	public String toStatementString() {
		StringBuilder buf = new StringBuilder("delete from ").append(tableName);
		// A null or empty where yields no where clause, so every row of the table is targeted.
		if (StringUtils.isNotNullOrEmpty(where)) {
			buf.append(" where ").append(where);
		}
		return buf.toString();
	}
}
