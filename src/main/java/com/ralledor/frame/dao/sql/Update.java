/*
 * Builds an update statement whose set list is the added columns, each bound by '?', plus an
 * optional raw where.
 */
package com.ralledor.frame.dao.sql;

import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.utils.StringUtils;

import java.util.List;

/**
 * update语句: update t set a=?, b=? where W
 */
public class Update {

	private final String tableName;

	private final List<String> columns = Lists.newArrayList();

	private String where;

	public Update(String tableName) {
		this.tableName = tableName;
	}

	public Update addColumn(String columnName) {
		columns.add(columnName);
		return this;
	}

	public Update setWhere(String where) {
		this.where = where;
		return this;
	}

	public String toStatementString() {
		StringBuilder buf = new StringBuilder("update ").append(tableName).append(" set ");
		for (int i = 0; i < columns.size(); i++) {
			// Example: columns a and b with where "id=?" give "update t set a=?, b=? where id=?",
			// so parameters go in addColumn order, then the where values.
			buf.append(i > 0 ? ", " : "").append(columns.get(i)).append("=?");
		}
		if (StringUtils.isNotNullOrEmpty(where)) {
			buf.append(" where ").append(where);
		}
		return buf.toString();
	}
}
