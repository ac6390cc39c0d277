/*
 * Generates PostgreSQL SQL: LIMIT/OFFSET paging, LIMIT 1 for single rows, information_schema
 * metadata queries, and statements that return the entity's primary key column. The key column
 * name comes from SQLHelper.getPkFieldName and is converted to underscore form before use.
 */
package com.ralledor.frame.dao.dialect;

import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.exception.DBException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * PostgreSQL 方言
 *
 */
public class PostgreSQLDialect extends Dialect {

	private static final Log logger = Logs.get();

	@Override
    public String createPageSql(String querySql, Integer pageSize, Integer currentPage) {
		// The offset uses the size as passed. Page 3 of 10 gives LIMIT 10 offset 20, and a
		// non-positive size only widens the LIMIT to Integer.MAX_VALUE.
		int start = (currentPage - 1) * pageSize;
		pageSize = pageSize > 0 ? pageSize : Integer.MAX_VALUE;
        return querySql + " LIMIT " + pageSize + " offset " + start;
	}

    @Override
    public String firstRowString(String sql) {
        return sql + " LIMIT 1";
    }
	
	@Override
	public String getTableSchema() {
		// PostgreSQL's information schema has no COLUMN_TYPE or COLUMN_COMMENT: the length is the
		// character length or numeric precision, and the comment comes from col_description.
		return "SELECT DATA_TYPE,IS_NULLABLE NULLABLE,coalesce(CHARACTER_MAXIMUM_LENGTH::text,NUMERIC_PRECISION::text,'') DATA_LENGTH,TABLE_NAME,col_description(format('%I.%I',TABLE_SCHEMA,TABLE_NAME)::regclass,ORDINAL_POSITION::int) COLUMN_COMMENT,COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_NAME =? ORDER BY ORDINAL_POSITION";
	}
	
	@Override
	public String getTablesName() {
		// The tables of the current schema, with no parameter; the comment comes from obj_description.
		return "SELECT TABLE_NAME,obj_description(format('%I.%I',TABLE_SCHEMA,TABLE_NAME)::regclass,'pg_class') TABLE_COMMENT FROM information_schema.TABLES WHERE table_schema = current_schema()";
	}

	@Override
	public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
		// The column array limits the returned generated keys to the primary key column. If no
		// name resolves, DBException is thrown before the connection is used.
		String pkFieldName = StringUtils.underscoreName(SQLHelper.getPkFieldName(entity));
		logger.debug("pk field name:{}", pkFieldName);
		if(StringUtils.isNullOrEmpty(pkFieldName)) {
			throw new DBException("can not get pk field name from " + entity);
		}
		return connection.prepareStatement(sql, new String[]{pkFieldName});
	}

}
