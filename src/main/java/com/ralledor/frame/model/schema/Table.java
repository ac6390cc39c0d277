/*
 * Holds a table's name and comment, lower-casing the name on set when NovaFrameContext's
 * auto-lower-case flag is on.
 */
package com.ralledor.frame.model.schema;

import com.ralledor.frame.core.NovaFrameContext;

/**
 * 表信息相关属性包括
 * 
 * TABLE_NAME ：表名
 * COMMENTS ：表备注
 * 
 */
public class Table {
	
	private String tableName;
	private String tableComment;
	
	public String getTableName() {
		return tableName;
	}
	public String getTableComment() {
		return tableComment;
	}
	public void setTableName(String tableName) {
		// The flag is checked per call, so names set before it changes keep their case; a null
		// name throws while the flag is on.
		if(NovaFrameContext.getAutoLowerCase()){
			tableName = tableName.toLowerCase();
		}
		this.tableName = tableName;
	}
	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}
	
}
