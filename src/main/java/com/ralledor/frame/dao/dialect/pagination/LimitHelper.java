package com.ralledor.frame.dao.dialect.pagination;

/**
 * Null-tolerant checks on a RowSelection: a null selection or a null field counts as unset.
 */
public class LimitHelper {
	
	/**
	 * 使用分页
	 * 
	 * @param limitHandler
	 * @param selection 分页键值对
	 * @return	如果使用返回true ，否则返回false
	 */
	public static boolean useLimit(LimitHandler limitHandler, RowSelection selection) {
		// A limit applies only when the dialect supports it and a positive max row count is set.
		// Zero or negative max rows means no limit.
		if (limitHandler.supportsLimit() && hasMaxRows(selection)) {
			return true;
		}
		return false;
	}

	/**
	 * 起始行大于0
	 * 
	 * @param selection
	 * @return
	 */
	public static boolean hasFirstRow(RowSelection selection) {
		if (getFirstRow(selection) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取起始行，未设置时返回0
	 * 
	 * @param selection
	 * @return
	 */
	public static int getFirstRow(RowSelection selection) {
		return (selection == null || selection.getFirstRow() == null) ? 0 : selection.getFirstRow();
	}

	/**
	 * 最大页行不为空，并且最大页行大于0
	 * 
	 * @param selection
	 * @return
	 */
	public static boolean hasMaxRows(RowSelection selection) {
		if (selection != null && selection.getMaxRows() != null && selection.getMaxRows() > 0) {
			return true;
		}
		return false;
	}
}
