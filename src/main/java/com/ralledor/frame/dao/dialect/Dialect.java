package com.ralledor.frame.dao.dialect;

import com.ralledor.frame.exception.DialectException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库方言
 *
 */
public abstract class Dialect {

	/**
	 * Each character in QUOTE is closed by the character at the same index in CLOSED_QUOTE: a
	 * backtick by a backtick, a double quote by a double quote, and '[' by ']'. Keep both strings
	 * in the same order and length.
	 */
	public static final String QUOTE = "`\"[";

	public static final String CLOSED_QUOTE = "`\"]";

	/**
	 * 表字段查询sql
	 * @return
	 */
	public String getTableSchema() {
		// Every operation here throws until a subclass overrides it, so a dialect supports only
		// what it overrides.
		throw new UnsupportedOperationException("get table schema not supported by " + getClass().getName());
	}

	/**
	 * 获得用户表名SQL 语句
	 * @return
	 */
	public String getTablesName() {
		throw new UnsupportedOperationException("get tables name not supported by " + getClass().getName());
	}
	
	/**
	 * 对sql语句进行分页处理
	* @param querySql   需要处理的sql语句
	* @param pageSize   每页显示的记录条数
	* @param currentPage 当前的页数
	* @return 已处理的sql语句
	 */
	public String createPageSql(String querySql, Integer pageSize, Integer currentPage) {
		throw new UnsupportedOperationException("Paged queries not supported by " + getClass().getName());
	}
	
	/**
	 * 查询单一结果SQL<br>
	 * 在Oracle方言，实际为分页SQL查询
	 * @param sql
	 * @return
	 */
	public String firstRowString(String sql) {
		throw new UnsupportedOperationException("first row queries not supported by " + getClass().getName());
	}

	/**
	 * 创建PreparedStatement
	 * @param connection
	 * @param sql
	 * @param entity
	 * @param <T>
	 * @return
	 * @throws SQLException
	 */
	public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
		throw new UnsupportedOperationException("createStatement not supported by " + getClass().getName());
	}

    /**
     * 是否支持sequences
     *
     * @return
     */
    public boolean supportsSequences() {
        // Callers should check this before asking for sequence SQL. Without an override, both
        // sequence methods throw DialectException.
        return false;
    }

    /**
     * 获取sequences的下一个值
     *
     * @param sequenceName
     * @return
     */
    public String getSequenceNextValString(String sequenceName) {
        throw new DialectException(getClass().getName() + " does not support sequences");
    }

    /**
     * Get the select command to get the next value from the specified sequence.
     * This should only be called for dialects which support sequences.
     * @param sequenceName The name of the sequence
     * @return The "get next value" sql command
     */
    public String getSelectSequenceNextValString(String sequenceName) {
        throw new DialectException(getClass().getName() + " does not support sequences");
    }

}
