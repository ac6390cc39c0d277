/*
 * Keeps a process-wide registry of named DataSources. When the class loads, it reads
 * system.properties, picks a wrapper by the dsName property (default "dbcp"), builds the default
 * source from those same properties and registers it as "default_db". Further sources are either
 * added ready-made or built from another properties file through the same wrapper. disposeAll
 * closes each registered source through a reflective call to close.
 */
package com.ralledor.frame.dao.datasource;

import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.constants.Constants;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.PropertiesParser;

import java.util.Map;

import javax.sql.DataSource;

public class DataSourceManager {
	private static final Log logger = Logs.get();
	private static PropertiesParser propertiesParser = new PropertiesParser("system.properties");
	/**
	 * Keyed by name, in the order the sources were added.
	 */
	private static Map<String, DataSource> dataSources = Maps.newLinkedHashMap();
	private final static String defaultDsName = "default_db";
	private static DataSource defaultDataSource;
	private static DataSourceWrapper dataSourceWrapper = null;
	static {
		String dsName = propertiesParser.getStringProperty("dsName","dbcp");
		dataSourceWrapper = Constants.getDataSourceWrapper(dsName);
		logger.info("Use DataSource Warpper '{}'", dataSourceWrapper.getClass().getSimpleName());
		// The whole system.properties set is passed, so the wrapper sees the dsName key alongside
		// its own settings.
		defaultDataSource = dataSourceWrapper.create(propertiesParser.getUnderlyingProperties());
		dataSources.put(defaultDsName, defaultDataSource);
	}
	public static DataSource getDefaultDataSource(){
		return defaultDataSource;
	}

	public static void add(String dsName,DataSource dataSource){
		// A duplicate only logs a warning before being replaced.
		if(dataSources.containsKey(dsName)){
			logger.warn("The Datasource name already exists, Name : '{}'",dsName);
		}
		dataSources.put(dsName, dataSource);
		logger.info("Added new DataSource [name:{}]",dsName);
	}
	
	@SuppressWarnings("resource")
	public static DataSource add(String dsName,String propsName){
		DataSource dataSource = null;
		try{
			// A source built from a file always uses the wrapper chosen at class load, never one
			// named in that file.
			PropertiesParser propsParser = new PropertiesParser(propsName);
			dataSource = dataSourceWrapper.create(propsParser.getUnderlyingProperties());
			add(dsName,dataSource);
			return dataSource;
		}catch(Exception e){
			logger.error("Add DataSource from properties file error [name:{} file:{}]",dsName,propsName,e);
			// Failures are rethrown as an Error even after class load, so a caller that catches
			// only Exception will not catch them.
			throw new ExceptionInInitializerError(e);
		}
	}
	public static final void dispose(DataSource dataSource) {
		try {
			if (dataSource != null) {
				// close is found by reflection because DataSource declares no close method; a
				// source without one fails here and is only logged.
				dataSource.getClass().getMethod("close").invoke(dataSource);
			}
		} catch (Exception e) {
			logger.error("Unabled to destroy DataSource!!! ", e);
		}
	}

	public static void disposeAll() {
		// A failed close is logged inside dispose and the loop moves on; the entries stay in the
		// map after they are closed.
		for (Map.Entry<String, DataSource> one : dataSources.entrySet()) {
			DataSource dataSource = one.getValue();
			DataSourceManager.dispose(dataSource);
		}
	}
	/**
	 * Returns null for a name that was never added.
	 */
	public static DataSource getDataSource(String key){
		return dataSources.get(key);
	}
	/**
	 * Returns the live map itself, so a caller's changes alter the registry.
	 */
	public static Map<String, DataSource> getDataSources() {
		return dataSources;
	}
	public static DataSource getFirstDataSource() {
		// The default entry, added first, keeps this from running on an empty map.
		return dataSources.values().iterator().next();
	}

}
