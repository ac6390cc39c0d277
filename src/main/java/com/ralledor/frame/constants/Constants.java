/*
 * Maps configuration strings to shared dialect and data-source wrapper instances, which the static
 * block fills once. getDialect looks up a JDBC driver class name and falls back to a new NoDialect
 * for unknown drivers. getDataSourceWrapper looks up a data-source type name and throws for
 * unknown ones.
 */
package com.ralledor.frame.constants;

import com.ralledor.frame.dao.datasource.DBCPDataSourceWrapper;
import com.ralledor.frame.dao.datasource.DataSourceWrapper;
import com.ralledor.frame.dao.datasource.JNDIDataSourceWrapper;
import com.ralledor.frame.dao.dialect.Dialect;
import com.ralledor.frame.dao.dialect.MySQLDialect;
import com.ralledor.frame.dao.dialect.NoDialect;
import com.ralledor.frame.dao.dialect.OracleDialect;
import com.ralledor.frame.dao.dialect.PostgreSQLDialect;
import com.ralledor.frame.dao.dialect.SqlServer2008Dialect;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 */
public class Constants {

    private static final Log                   logger         = Logs.get();

    /**
     * 方言
     */
    private static final Map<String, Dialect>  DIALECT        = new HashMap<String, Dialect>();
    /**
     * DataSource类型
     */
    private static final Map<String, DataSourceWrapper> dataSourceWrappers = new HashMap<String, DataSourceWrapper>();

    static {
        /*
         * DataSource
         */
        dataSourceWrappers.put("dbcp", new DBCPDataSourceWrapper());
        dataSourceWrappers.put("jndi", new JNDIDataSourceWrapper());
        /*
         * 数据库方言
         */
        DIALECT.put("org.postgresql.Driver", new PostgreSQLDialect());
        // Keys must match the driver class name exactly; a driver given under any other class name
        // gets NoDialect.
        DIALECT.put("com.mysql.jdbc.Driver", new MySQLDialect());
        DIALECT.put("oracle.jdbc.driver.OracleDriver", new OracleDialect());
        DIALECT.put("com.microsoft.sqlserver.jdbc.SQLServerDriver", new SqlServer2008Dialect());
    }

    /**
     * 获取数据库方言
     * 
     * @param className 数据库驱动名
     * @return
     */
    public static Dialect getDialect(String className) {
        Dialect dialect = DIALECT.get(className);
        // Each unknown lookup builds a fresh NoDialect and logs a warning, so an unlisted driver
        // class yields a usable dialect rather than null.
        if (dialect == null) {
            logger.warn("暂未提供此数据库方言:{}", className);
            dialect = new NoDialect();
        }
        return dialect;
    }

    /**
     * 获取指定DataSource
     * 
     * @param name 数据源类型
     * @return
     */
    public static DataSourceWrapper getDataSourceWrapper(String name) {
        DataSourceWrapper dataSource = dataSourceWrappers.get(name);
        // Only "dbcp" and "jndi" resolve; any other name, null included, throws an Error rather
        // than an Exception, so a catch of Exception will not stop it.
        if (dataSource == null) {
            throw new ExceptionInInitializerError("get datasource wrapper error! name:" + name);
        }
        return dataSource;
    }

}
