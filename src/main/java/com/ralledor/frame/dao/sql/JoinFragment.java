/*
 * Contract for building join text: add joins, then read the accumulated fragment.
 */
package com.ralledor.frame.dao.sql;

/**
 * 表连接片段
 */
public abstract class JoinFragment {

	/**
	 * 连接tableName(别名alias), 条件为fkColumns[i]=alias.pkColumns[i]
	 */
	public abstract void addJoin(String tableName, String alias, String[] fkColumns, String[] pkColumns, JoinType joinType);

	public abstract String toFromFragmentString();
}
