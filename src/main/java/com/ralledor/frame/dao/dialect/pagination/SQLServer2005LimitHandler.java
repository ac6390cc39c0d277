/*
 * Wraps a query in a ROW_NUMBER() filter with the bounds written as literals, so its bind methods
 * leave the parameter index alone and setMaxRows does nothing.
 */
package com.ralledor.frame.dao.dialect.pagination;

import com.ralledor.frame.dao.dialect.SqlServer2008Dialect;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQL Server 2005+ 分页: ROW_NUMBER()编号, 保留firstRow <= 编号 < maxRows的行; 行号直接写入sql, 不绑定参数
 */
public class SQLServer2005LimitHandler implements LimitHandler {

	private final String sql;

	private final RowSelection selection;

	public SQLServer2005LimitHandler(String sql, RowSelection selection) {
		this.sql = sql;
		this.selection = selection;
	}

	@Override
	public boolean supportsLimit() {
		return true;
	}

	@Override
	public boolean supportsLimitOffset() {
		return true;
	}

	/**
	 * 内层查询加上top maxRows, 使其order by可以保留
	 */
	@Override
	public String getProcessedSql() {
		int maxRows = selection.getMaxRows();
		// The insert point comes from SqlServer2008Dialect, and top uses the same maxRows that
		// bounds __row_nr__.
		String inner = new StringBuilder(sql).insert(SqlServer2008Dialect.getAfterSelectInsertPoint(sql), " top " + maxRows)
				.toString();
		// Example: if LimitHelper.getFirstRow gives 11 and maxRows is 21, rows numbered 11 to 20
		// remain.
		return "select * from ( select inner_query.*, row_number() over (order by current_timestamp) __row_nr__ from ( "
				+ inner + " ) inner_query ) query where __row_nr__ >= " + LimitHelper.getFirstRow(selection)
				+ " and __row_nr__ < " + maxRows;
	}

	@Override
	public int bindLimitParametersAtStartOfQuery(PreparedStatement ps, int index) throws SQLException {
		// Returned unchanged so the caller keeps binding its own parameters from the same
		// position.
		return index;
	}

	@Override
	public int bindLimitParametersAtEndOfQuery(PreparedStatement ps, int index) throws SQLException {
		return index;
	}

	@Override
	public void setMaxRows(PreparedStatement ps) throws SQLException {
	}
}
