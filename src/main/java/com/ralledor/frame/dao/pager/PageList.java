/*
 * Pairs one page's rows with the Page that describes them; both are plain settable references.
 */
package com.ralledor.frame.dao.pager;

import java.util.List;

/**
 * 一页的结果
 */
public class PageList<T> {

	private Page page;

	private List<T> datas;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
}
