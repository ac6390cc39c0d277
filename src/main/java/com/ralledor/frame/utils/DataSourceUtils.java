/*
 * Keeps a static, name-keyed registry of JDBC DataSources. Loading the class builds the default
 * source, either a DBCP pool from the system properties or a JNDI lookup, and registers it first.
 * Later add and init calls append pools built from DBConfig objects or properties files. Lookups
 * read the same shared map, and dispose and disposeAll close pools by calling their close method
 * reflectively.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.base.Validate;
import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.exception.DBException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.model.DBConfig;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;

/**
 * 
 * <p>
 * 数据源工具类
 * </p>
 * 
 * 
 */
@Deprecated
public final class DataSourceUtils {
	// 日志记录器
	private final static Log logger = Logs.get();
	
	/**
	 * Keyed by name, in the order the sources were added.
	 */
	private static Map<String, DataSource> dataSources = Maps.newLinkedHashMap();

	/**
	 * Set once by the static initializer; later add calls never change it.
	 */
	private static DataSource defaultDataSource = null;

	/**
	 * This is the key of the default source. Adding another source under this name replaces the
	 * map entry, after which getDataSource for this key and getDefaultDataSource return different
	 * objects.
	 */
	private static final String defaultDsName = "default_db";

	static {
		// 初始化系统默认数据源
		try {
			logger.info("Init DataSources...");
			// A null or empty JNDI name selects a DBCP pool configured from the system properties;
			// otherwise the source comes from JNDI.
			if (StringUtils.isNullOrEmpty(NovaFrameContext.getJndiName())) {
				defaultDataSource = BasicDataSourceFactory.createDataSource(NovaFrameContext
						.getSysProperties());
			} else {
                // The lookup uses the configured JNDI name plus an optional initial-context
                // factory and provider URL.
                defaultDataSource = lookupSource(NovaFrameContext.getJndiName(), NovaFrameContext.getJndiDriver(), NovaFrameContext.getJndiServer());
			}
			
			// Rejects a null source, which lookupSource returns when the naming context itself
			// could not be created.
			Validate.checkNotNull(defaultDataSource);
			// The default source is registered before any other, so getFirstDataSource returns it
			// while the map keeps insertion order.
			dataSources.put(defaultDsName, defaultDataSource);
			logger.info("Init default DataSources success...");
		} catch (Exception e) {
			logger.error("初始化系统默认数据源失败", e);
			// Any failure aborts class initialisation; the JVM then reports NoClassDefFoundError
			// on each later use of this class.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 私有的构造函数
	 */
	private DataSourceUtils() {
	}

	/**
	 * 添加并默认获取一个新的数据源，未指定名称时，名称使用URL地址。
	 * 
	 * @param config
	 * @return
	 */
	public static DataSource add(DBConfig config) {
		String dsName = config.getName();
		String driverClassName = config.getDriverClassName();
		String url = config.getUrl();
		String username = config.getUsername();
		String password = config.getPassword();

		// Creates a fresh DBCP pool with only the driver, URL and credentials set; every other
		// pool setting keeps its BasicDataSource default.
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(driverClassName);
		dataSource.setUrl(url);
		dataSource.setUsername(username);
		dataSource.setPassword(password);

		// Without a name the JDBC URL becomes the key, so a second unnamed config with the same
		// URL replaces the first.
		if (StringUtils.isNullOrEmpty(dsName)) {
			dsName = config.getUrl();
		}
		add(dsName, dataSource);
		return dataSource;
	}

	/**
	 * 添加一个数据源。
	 * 
	 * @param dsName
	 *            数据源名称
	 * @param dataSource
	 *            数据源实例
	 */
	public static void add(String dsName, DataSource dataSource) {
		// A duplicate name only logs a warning. The new source then replaces the old one, which is
		// not closed and is no longer reached by disposeAll.
		if (dataSources.containsKey(dsName)) {
			logger.warn("The Datasource name already exists, Name : '{}'", dsName);
		}
		dataSources.put(dsName, dataSource);
		logger.info("Added new DataSource [name:{}]", dsName);
	}

	/**
	 * 根据名称从数据连接的配置文件中添加一个数据连接.
	 * 
	 * @param dsName
	 * @param propsName
	 * @return
	 */
	public static DataSource add(String dsName, String propsName) {
		BasicDataSource dataSource = null;
		try {
			// PropertiesParser loads the named file and DBCP's factory builds the pool; the cast
			// requires that factory to return a BasicDataSource.
			dataSource = (BasicDataSource) BasicDataSourceFactory
					.createDataSource(new PropertiesParser(propsName).getUnderlyingProperties());
			add(dsName, dataSource);
		} catch (Exception e) {
			logger.error("Add DataSource from properties file error [name:{} file:{}]", dsName,
					propsName, e);
			// Failures surface as ExceptionInInitializerError even when this is called outside
			// class initialisation.
			throw new ExceptionInInitializerError(e);
		}
		return dataSource;
	}

	/**
	 * 销毁数据源连接池资源
	 * 
	 * @param dataSource
	 */
	public final static void dispose(DataSource dataSource) {
		try {
			if (dataSource != null) {
				// Reflection lets any pool type with a public no-argument close method be shut
				// down; a source without one only logs an error.
				dataSource.getClass().getMethod("close").invoke(dataSource);
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, so disposeAll goes on with the remaining sources.
			logger.error("Unabled to destroy DataSource!!! ", e);
		}
	}

	/**
	 * 销毁所有的数据源连接资源
	 */
	public static void disposeAll() {
		// Entries stay in the map after closing, so later lookups can still return closed pools.
		for (Map.Entry<String, DataSource> one : dataSources.entrySet()) {
			DataSource dataSource = one.getValue();
			dispose(dataSource);
		}
	}

	/**
	 * 获取一个数据源实例.
	 * 
	 * @param key
	 * @return
	 */
	public static DataSource getDataSource(String key) {
		// Returns null for an unknown name.
		return dataSources.get(key);
	}

	/**
	 * 获取当前系统存在的所有数据源
	 * 
	 * @return
	 */
	public static Map<String, DataSource> getDataSources() {
		// Returns the live registry, so changes made through it alter what every lookup sees.
		return dataSources;
	}

	/**
	 * 获取系统默认的数据源
	 * 
	 * @return
	 */
	public static DataSource getDefaultDataSource() {
		return defaultDataSource;
	}

	/**
	 * 获取系统第一个加载数据源。
	 * 
	 * @return
	 */
	public static DataSource getFirstDataSource() {
		// Throws NoSuchElementException if empty.
		return dataSources.values().iterator().next();
	}

	/**
	 * 根据配置信息初始化数据库连接
	 * 
	 * @param configs
	 */
	public static void init(List<DBConfig> configs) {
		try {
			// Configs are added in list order. On the first failure, sources already added stay
			// registered and the error is rethrown as ExceptionInInitializerError.
			for (DBConfig one : configs) {
				add(one);
			}
		} catch (Exception e) {
			logger.error("加载多数据源失败", e);
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 
	 * @param jndi
	 *            指定源
	 * @param driver
	 * @param server
	 * @return
	 */
	private static DataSource lookupSource(String jndi, String driver, String server) {
		logger.debug("通过 JNDI 获得数据源：server={},jndi={}", server, jndi);
		Context ctx = null;
		DataSource dataSource;
		try {
			// A custom context is built only when both the factory class and the provider URL are
			// given; otherwise the default InitialContext uses the environment's settings.
			if (!StringUtils.isNullOrEmpty(driver) && !StringUtils.isNullOrEmpty(server)) {
				Properties p = new Properties();
				if (StringUtils.isNotNullOrEmpty(driver)) {
					p.put(Context.INITIAL_CONTEXT_FACTORY, driver);
				}
				if (StringUtils.isNotNullOrEmpty(server)) {
					p.put(Context.PROVIDER_URL, server);
				}
				ctx = new InitialContext(p);
			} else {
				ctx = new InitialContext();
			}

			// 尝试第一种Jndi数据源获取方式
			dataSource = (DataSource) ctx.lookup(jndi);

		} catch (NamingException e) {
			// Reached when the first lookup failed or the context could not be created. The retry
			// adds the java:comp/env/ prefix, so jdbc/app becomes java:comp/env/jdbc/app, while
			// names already prefixed are retried as they are.
			try {
				// 允许直接按naming规则获取数据源
				if (StringUtils.isNotNullOrEmpty(jndi) && !jndi.startsWith("java:comp/env/")) {
					jndi = "java:comp/env/" + jndi;
				}
				if (ctx != null) {
					// 尝试第2种Jndi数据源获取方式
					dataSource = (DataSource) ctx.lookup(jndi);
				} else {
					// No context exists, so null is returned and the caller has to check for it.
					dataSource = null;
				}
			} catch (NamingException ex) {
				// When the retry also fails, the exception from the first lookup is wrapped, not
				// the retry's.
				throw new DBException(e);
			}
		}
		return dataSource;
	}

}
