/*
 * Paging parameters plus totals; totalCount and totalPage stay 0 until make is called.
 */
package com.ralledor.frame.dao.pager;

/**
 * 分页参数, currentPage从1开始
 */
public class Page {

	private final int currentPage;

	private final int pageSize;

	private int totalCount;

	private int totalPage;

	public Page(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	/**
	 * 由总记录数得出总页数
	 */
	public void make(int totalCount) {
		this.totalCount = totalCount;
		// Ceiling division: 45 rows at 10 per page give (45+9)/10 = 5 pages, 0 rows give 0, and a
		// pageSize of 0 or less counts as one page.
		this.totalPage = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : 1;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
