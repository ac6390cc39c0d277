/*
 * Builds MySQL SQL: it appends LIMIT clauses for paging and single-row reads, reads table and
 * column metadata from information_schema, and prepares statements that report generated keys.
 */
package com.ralledor.frame.dao.dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL 方言
 *
 */
public class MySQLDialect extends Dialect {

	@Override
    public String createPageSql(String querySql, Integer pageSize, Integer currentPage) {
		// The offset is computed from the size as passed, before a non-positive size is widened.
		// Page 3 of 10 gives LIMIT 20,10, and size 0 on page 1 gives LIMIT 0,2147483647.
		int start = (currentPage - 1) * pageSize;
        pageSize = pageSize > 0 ? pageSize : Integer.MAX_VALUE;
        return querySql + " LIMIT " + start + "," + pageSize;
	}

    @Override
    public String firstRowString(String sql) {
        return sql + " LIMIT 1";
    }

	@Override
	public String getTableSchema() {
		return "SELECT DATA_TYPE,IS_NULLABLE NULLABLE,COLUMN_TYPE DATA_LENGTH,TABLE_NAME,COLUMN_COMMENT,COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_NAME =?";
	}
	
	@Override
	public String getTablesName() {
		return "SELECT TABLE_NAME,TABLE_COMMENT FROM information_schema.TABLES WHERE table_schema =  ?";
	}

	@Override
	public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
		// Generated keys are requested without naming a column, so the entity class is not
		// consulted.
		return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}
}
