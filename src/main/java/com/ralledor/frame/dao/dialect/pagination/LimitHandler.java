package com.ralledor.frame.dao.dialect.pagination;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Dialect-specific pagination strategy. Both bind methods return the next free parameter index, so
 * the value returned by one call is passed as the index to the next binding.
 */
public interface LimitHandler {
	
	/**
	 * 方言是否支持limit子句
	 * <p>不支持的表示使用JDBC完成分页
	 * 
	 * @return 返回true表示支持，false不支持
	 */
	boolean supportsLimit();
	
	/**
	 * 方言是否支持在sql中使用offset
	 * <p>不支持表示需要JDBC驱动程序完成offset
	 * 
	 * @return 返回true表示支持，false不支持
	 */
	boolean supportsLimitOffset();
	
	/**
	 * 获取处理后的sql
	 * 
	 * @return 处理后的sql
	 */
	String getProcessedSql();
	
	/**
	 * 绑定sql前面的参数
	 * 
	 * @param ps 要绑定的sql
	 * @param index 参数索引
	 * @return	处理完成后的参数索引
	 * @throws SQLException
	 */
	int bindLimitParametersAtStartOfQuery(final PreparedStatement ps, int index)
			throws SQLException;

	/**
	 * 绑定sql后面的参数
	 * 
	 * @param ps 要绑定的sql
	 * @param index 参数索引
	 * @return 处理完成后的参数索引
	 * @throws SQLException
	 */
	int bindLimitParametersAtEndOfQuery(final PreparedStatement ps, int index)
			throws SQLException;

	/**
	 * 设置最大行数
	 * 
	 * @param ps 预编译的sql对象
	 * @throws SQLException
	 */
	void setMaxRows(final PreparedStatement ps) throws SQLException;

}
