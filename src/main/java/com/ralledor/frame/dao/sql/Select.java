/*
 * Assembles a select statement from separately set clause strings; only select and from are
 * required, the others are appended when non-empty.
 */
package com.ralledor.frame.dao.sql;

import com.ralledor.frame.utils.StringUtils;

/**
 * select语句: select S from F<joins> where W order by O, 空的子句不出现
 */
public class Select {

	private String selectClause;
	private String fromClause;
	private String outerJoinsAfterFrom;
	private String whereClause;
	private String orderByClause;

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public void setFromClause(String fromClause) {
		this.fromClause = fromClause;
	}

	/**
	 * ANSI连接的条件都在on中, 第二个参数(where之后的连接)不用
	 */
	public void setOuterJoins(String outerJoinsAfterFrom, String outerJoinsAfterWhere) {
		this.outerJoinsAfterFrom = outerJoinsAfterFrom;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public String toStatementString() {
		StringBuilder buf = new StringBuilder("select ").append(selectClause).append(" from ").append(fromClause);
		if (StringUtils.isNotNullOrEmpty(outerJoinsAfterFrom)) {
			// Appended with no separator, so the join text must start with its own space, as
			// JoinType's text does.
			buf.append(outerJoinsAfterFrom);
		}
		if (StringUtils.isNotNullOrEmpty(whereClause)) {
			// The where and order by texts are raw SQL, already containing any placeholders.
			buf.append(" where ").append(whereClause);
		}
		if (StringUtils.isNotNullOrEmpty(orderByClause)) {
			buf.append(" order by ").append(orderByClause);
		}
		return buf.toString();
	}
}
