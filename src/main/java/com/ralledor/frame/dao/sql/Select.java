package com.ralledor.frame.dao.sql;

import com.ralledor.frame.utils.StringUtils;

/**
 * select语句: select S from F<joins> where W order by O, 空的子句不出现
 */
public class Select {

	private String selectClause;
	private String fromClause;
	private String outerJoinsAfterFrom;
	private String outerJoinsAfterWhere;
	private String whereClause;
	private String orderByClause;

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public void setFromClause(String fromClause) {
		this.fromClause = fromClause;
	}

	public void setOuterJoins(String outerJoinsAfterFrom, String outerJoinsAfterWhere) {
		this.outerJoinsAfterFrom = outerJoinsAfterFrom;
		this.outerJoinsAfterWhere = outerJoinsAfterWhere;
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
			buf.append(outerJoinsAfterFrom);
		}
		boolean hasJoinsWhere = StringUtils.isNotNullOrEmpty(outerJoinsAfterWhere);
		boolean hasWhere = StringUtils.isNotNullOrEmpty(whereClause);
		if (hasJoinsWhere || hasWhere) {
			buf.append(" where ");
			if (hasJoinsWhere) {
				buf.append(outerJoinsAfterWhere);
				if (hasWhere) {
					buf.append(" and ");
				}
			}
			if (hasWhere) {
				buf.append(whereClause);
			}
		}
		if (StringUtils.isNotNullOrEmpty(orderByClause)) {
			buf.append(" order by ").append(orderByClause);
		}
		return buf.toString();
	}
}
