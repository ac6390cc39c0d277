/*
 * Looks up a DataSource under the jndiName property. A custom InitialContext, with jndiDriver as
 * its factory and jndiServer as its provider URL, is built only when both are set; otherwise the
 * default context is used. A failed lookup is retried once on the same context with the
 * java:comp/env/ prefix. A second failure, or a failure to build the context, is logged and
 * rethrown as an ExceptionInInitializerError.
 */
package com.ralledor.frame.dao.datasource;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.StringUtils;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JNDIDataSourceWrapper implements DataSourceWrapper {
	private static final Log logger = Logs.get();
	
	@Override
	public DataSource create(Properties properties) {
		String server = properties.getProperty("jndiServer");
		String jndi = properties.getProperty("jndiName");
		String driver = properties.getProperty("jndiDriver");
		logger.debug("通过 JNDI 获得数据源：server={},jndi={}", server, jndi);
		Context ctx = null;
		DataSource dataSource = null;
		try {
			// If only one of jndiDriver and jndiServer is set, the default context is used and
			// that lone setting is ignored.
			if (StringUtils.isNullOrEmpty(driver) || StringUtils.isNullOrEmpty(server)) {
				ctx = new InitialContext();
			} else {
				Properties p = new Properties();
				if (StringUtils.isNotNullOrEmpty(driver)) {
					p.put(Context.INITIAL_CONTEXT_FACTORY, driver);
				}
				if (StringUtils.isNotNullOrEmpty(server)) {
					p.put(Context.PROVIDER_URL, server);
				}
				ctx = new InitialContext(p);
			}
			// An object of another type makes this cast throw ClassCastException, which the
			// NamingException handler below does not catch.
			dataSource = (DataSource) ctx.lookup(jndi);
		} catch (NamingException e) {
			try {
				// retry with the container's environment prefix
				if (StringUtils.isNotNullOrEmpty(jndi) && !jndi.startsWith("java:comp/env/")) {
					// For example, "jdbc/app" is retried as "java:comp/env/jdbc/app"; a name that
					// already carries the prefix is retried unchanged.
					jndi = "java:comp/env/" + jndi;
				}
				// ctx is null if building the InitialContext itself failed. That failure is thrown on.
				if (ctx != null) {
					dataSource = (DataSource) ctx.lookup(jndi);
				} else {
					throw e;
				}
			} catch (NamingException e1) {
				// the retry's failure goes with the first one
				if (e1 != e) {
					e.addSuppressed(e1);
				}
				// only the keys are logged, values may hold credentials
				logger.error("create JNDI DataSource from properties file error [properties:{}]",properties.stringPropertyNames(),e);
				throw new ExceptionInInitializerError(e);
			}
		}
		return dataSource;
	}

}
