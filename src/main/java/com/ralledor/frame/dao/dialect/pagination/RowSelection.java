/*
 * Mutable holder for paging bounds; boxed fields mean null is "not set", and
 * SQLServer2005LimitHandler unboxes maxRows, so it must be set before that handler builds SQL.
 */
package com.ralledor.frame.dao.dialect.pagination;

/**
 * 分页选择: 起始行, 最大行, 每次读取行数
 */
public class RowSelection {

	private Integer firstRow;
	private Integer maxRows;
	private Integer fetchSize;

	public Integer getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(Integer firstRow) {
		this.firstRow = firstRow;
	}

	public Integer getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(Integer maxRows) {
		this.maxRows = maxRows;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}
}
