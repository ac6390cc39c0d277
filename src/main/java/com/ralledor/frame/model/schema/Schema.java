/*
 * Holds the metadata of one table column and normalises each value as it is set. Table and column
 * names are lower-cased when the context's auto-lower-case flag is on at set time. The length
 * keeps only the digit match, and nullability collapses to Y or N.
 */
package com.ralledor.frame.model.schema;

import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.utils.RegexUtils;

/**
 * 表信息相关属性包括
 * 
 * TABLE_NAME ：表名
 * COLUMN_NAME ：列名
 * DATA_TYPE ：字段类型
 * DATA_LENGTH ：字段长度
 * NULLABLE ：字段是否可为空 Y/N
 * COLUMN_COMMENT ：字段备注 
 * 
 */
public class Schema {
	private String tableName;
	private String columnName;
	private String dataType;
	private String dataLength;
	private String columnComment;
	private String nullable;
	
	public String getTableName() {
		return tableName;
	}
	
	public String getDataLength() {
		return dataLength;
	}
	public void setDataLength(String dataLength) {
		// Stores only what RegexUtils extracts for the pattern \\d+, never the raw text.
		this.dataLength = new RegexUtils("\\d+").extract(dataLength);
	}
	public String getNullable() {
		return nullable;
	}
	public void setNullable(String nullable) {
		// This is a case-sensitive substring test: "YES" and "Y" give Y, while "NO", "y" or ""
		// give N. A null argument throws NullPointerException.
		if(nullable.contains("Y")){
			this.nullable = "Y";
		}else{
			this.nullable = "N";
		}
	}
	public String getColumnName() {
		return columnName;
	}
	public String getDataType() {
		return dataType;
	}
	public String getColumnComment() {
		return columnComment;
	}
	public void setTableName(String tableName) {
		// The flag is read on each call, so names stored earlier keep their case if it changes
		// later. For example, USER_INFO becomes user_info while the flag is on.
		if(NovaFrameContext.getAutoLowerCase()){
			tableName = tableName.toLowerCase();
		}
		this.tableName = tableName;
	}
	public void setColumnName(String columnName) {
		// Same rule as the table name; a null name throws NullPointerException while the flag is
		// on.
		if(NovaFrameContext.getAutoLowerCase()){
			columnName = columnName.toLowerCase();
		}
		this.columnName = columnName;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setColumnComment(String columnComment) {
		this.columnComment = columnComment;
	}
}
