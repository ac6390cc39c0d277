/*
 * Builds a pooled DataSource from a properties set through DBCP's BasicDataSourceFactory, which
 * takes its connection settings from the property keys. Any failure is logged and rethrown as an
 * ExceptionInInitializerError, so a bad configuration stops the caller, including
 * DataSourceManager's static setup.
 */
package com.ralledor.frame.dao.datasource;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;

public class DBCPDataSourceWrapper implements DataSourceWrapper {
	private static final Log logger = Logs.get();

	@Override
	public DataSource create(Properties properties) {
		try {
			return BasicDataSourceFactory.createDataSource(properties);
		} catch (Exception e) {
			// only the keys are logged, values may hold credentials
			logger.error("create DBCP DataSource from properties file error [properties:{}]",
					properties == null ? null : properties.stringPropertyNames(), e);
			throw new ExceptionInInitializerError(e);
		}
	}

}
