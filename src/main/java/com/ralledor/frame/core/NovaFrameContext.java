/*
 * Loads system.properties from the classpath once, during class initialization, and serves typed
 * settings from it. The string getters read the Properties on every call. The show_sql,
 * format_sql, trim and processNum flags are parsed on first use and cached in Boolean fields, so
 * later changes to the properties, including a setSysProperties call, do not reach them.
 * autoLowerCase is reread on every call. All the getters shown here are synchronized on the class,
 * the same lock that initContext holds.
 */
package com.ralledor.frame.core;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * NovaFrame Context
 */
public final class NovaFrameContext {

	private final static Log			logger				= Logs.get();

	/**
	 * Once set, later initContext calls return true without reloading the file.
	 */
	private static boolean				isInited			= false;

	public static final String			PROPERTIES_FILE		= "system.properties";				//配置文件
	public static final String			PROP_DRIVER_CLASS_NAME	= "driverClassName";
	public static final String			PROP_URL				= "url";
	public static final String			PROP_JNDI_NAME		= "jndiName";								//jndi
	public static final String			PROP_JNDI_DRIVER		= "jndiDriver";
	public static final String			PROP_JNDI_SERVER		= "jndiServer";
	@Deprecated
	public static final String			PROP_LOG_SQL			= "logSql";								//日志显示
	public static final String			PROP_SHOW_SQL		= "show_sql";								//显示sql
	public static final String			PROP_FORMAT_SQL		= "format_sql";								//格式化sql

	public static final String			PROP_TRIM			= "trim";									//自动trim
	public static final String			PROP_AUTO_COVER_LOWER	= "autoLowerCase";					//自动转小写
	public static final String			PROP_PROCESS_NUM		= "processNum";
	private static Properties			sysProperties		= new Properties();						//各属性KV
	private static Boolean				SHOW_SQL				= null;
	private static Boolean				FORMAT_SQL			= null;
	private static Boolean				TRIM					= null;
	private static Boolean				PROCESS_NUM			= null;

	static {
		// Runs while the class initializes, so any load failure here fails class initialization
		// itself.
		initContext();
	}

	/**
	 * 初始化属性
	 */
	public synchronized static boolean initContext() {
		if (isInited) {
			return true;
		}
		logger.info("Init NovaFrameContext...");
		/*
		 * init 配置文件
		 */
		try (InputStream is = NovaFrameContext.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
			// try-with-resources closes the stream; the RuntimeException thrown below carries only
			// a message, not the IOException cause.
			sysProperties.load(is);
		} catch (IOException e) {
			throw new RuntimeException("system.properties file load error");
		}

		// Set only after a successful load, so a failed load leaves isInited false.
		isInited = true;

		logger.info("Init NovaFrameContext success...");

		return true;
	}

	public static Properties getSysProperties() {
		return sysProperties;
	}

	/**
	 * Replaces the whole Properties object; flags already cached in SHOW_SQL, FORMAT_SQL, TRIM or
	 * PROCESS_NUM keep their old values.
	 */
	public static void setSysProperties(Properties sysProperties) {
		NovaFrameContext.sysProperties = sysProperties;
	}

	public synchronized static String getDriverClassName() {
		return sysProperties.getProperty(PROP_DRIVER_CLASS_NAME);
	}

	public synchronized static String getUrl() {
		return sysProperties.getProperty(PROP_URL);
	}

	public synchronized static String getJndiName() {
		return sysProperties.getProperty(PROP_JNDI_NAME);
	}

	public synchronized static String getJndiDriver() {
		return sysProperties.getProperty(PROP_JNDI_DRIVER);
	}

	public synchronized static String getJndiServer() {
		return sysProperties.getProperty(PROP_JNDI_SERVER);
	}

	public synchronized static boolean getShowSql() {
		if (SHOW_SQL == null) {
			String logSql = sysProperties.getProperty(PROP_LOG_SQL);
			String showSql = sysProperties.getProperty(PROP_SHOW_SQL);
			// When the deprecated logSql key is non-empty, it overrides show_sql, for example
			// logSql=false with show_sql=true gives false and logs a warning.
			if (StringUtils.isNotNullOrEmpty(logSql)) {
				logger.warn("logSql已经失效,最新配置名称为show_sql,请修改system.properties!");
				boolean oldLog = Boolean.parseBoolean(logSql);
				showSql = oldLog ? "true" : "false";
			}
			// A missing or empty value means false; Boolean.parseBoolean accepts only a
			// case-insensitive "true", so values like "1" or "yes" also give false.
			SHOW_SQL = StringUtils.isNotNullOrEmpty(showSql) && Boolean.parseBoolean(showSql);
		}

		return SHOW_SQL;
	}

	public synchronized static boolean getFomatSQL() {
		if (FORMAT_SQL == null) {
			String formatSql = sysProperties.getProperty(PROP_FORMAT_SQL);
			FORMAT_SQL = StringUtils.isNotNullOrEmpty(formatSql) && Boolean.parseBoolean(formatSql);
		}

		return FORMAT_SQL;
	}

	public synchronized static boolean getTrim() {
		if (TRIM == null) {
			String trim = sysProperties.getProperty(PROP_TRIM);
			TRIM = StringUtils.isNotNullOrEmpty(trim) && Boolean.parseBoolean(trim);
		}
		return TRIM;
	}

	/**
	 * Not cached, unlike the other flags, so a replaced Properties object takes effect here on the
	 * next call.
	 */
	public synchronized static boolean getAutoLowerCase() {
		String autoLowerCase = sysProperties.getProperty(PROP_AUTO_COVER_LOWER);
		if (StringUtils.isNotNullOrEmpty(autoLowerCase) && Boolean.parseBoolean(autoLowerCase)) {
			return true;
		}
		return false;
	}

	/**
	 * Parsed as a boolean flag: processNum=true gives true, while a number such as 4 gives false.
	 */
	public synchronized static boolean getProcessNum() {
		if (PROCESS_NUM == null) {
			String processNum = sysProperties.getProperty(PROP_PROCESS_NUM);
			PROCESS_NUM = StringUtils.isNotNullOrEmpty(processNum) && Boolean.parseBoolean(processNum);
		}

		return PROCESS_NUM;
	}
}
