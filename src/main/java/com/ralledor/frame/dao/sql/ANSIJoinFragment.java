/*
 * Accumulates join clauses in one buffer that is returned whole for the from clause.
 */
package com.ralledor.frame.dao.sql;

/**
 * ANSI连接片段, 如: left outer join dept dept on user.dept_id=dept.id
 */
public class ANSIJoinFragment extends JoinFragment {

	private final StringBuilder buffer = new StringBuilder();

	@Override
	public void addJoin(String tableName, String alias, String[] fkColumns, String[] pkColumns, JoinType joinType) {
		buffer.append(joinType.toSqlString()).append(tableName).append(' ').append(alias).append(" on ");
		for (int j = 0; j < fkColumns.length; j++) {
			if (j > 0) {
				buffer.append(" and ");
			}
			// Columns pair by index; fk columns are written as passed and only pk columns get the
			// alias prefix, so pkColumns must be at least as long as fkColumns.
			buffer.append(fkColumns[j]).append('=').append(alias).append('.').append(pkColumns[j]);
		}
	}

	@Override
	public String toFromFragmentString() {
		return buffer.toString();
	}
}
