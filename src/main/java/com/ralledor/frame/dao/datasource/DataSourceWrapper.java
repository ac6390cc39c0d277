/*
 * Strategy for turning a properties set into a DataSource; DataSourceManager obtains one by name
 * through Constants.
 */
package com.ralledor.frame.dao.datasource;

import java.util.Properties;

import javax.sql.DataSource;

public interface DataSourceWrapper {
	public DataSource create(Properties properties);
}
