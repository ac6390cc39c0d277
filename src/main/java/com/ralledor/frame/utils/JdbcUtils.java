package com.ralledor.frame.utils;

import com.ralledor.frame.base.Validate;
import com.ralledor.frame.constants.Constants;
import com.ralledor.frame.constants.KeyType;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.dao.DBHelper;
import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.dao.datasource.DataSourceManager;
import com.ralledor.frame.dao.dialect.Dialect;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.exception.DBException;
import com.ralledor.frame.extension.dbutils.CallRunner;
import com.ralledor.frame.extension.dbutils.CustomRowProcessor;
import com.ralledor.frame.extension.dbutils.QueryRunner;
import com.ralledor.frame.extension.dbutils.StrategyBeanProcessor;
import com.ralledor.frame.extension.dbutils.matcher.HumpMatcher;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.model.schema.Schema;
import com.ralledor.frame.model.schema.Table;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.log4jdbc.ConnectionSpy;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * JdbcUtil,负责处理DataSource连接生命周期,实际数据库操作委托QueryRunner
 *
 */
public class JdbcUtils {

    private static final Log logger = Logs.get();
    
    /**
     * Current transaction
     */
    private static ThreadLocal<Transaction> currentTransaction = new ThreadLocal<Transaction>();

    /**
     * Current DataSource
     */
    private static ThreadLocal<DataSource> currentDataSource = new ThreadLocal<DataSource>();
    
    /**
     * Set per thread by changeDataSource; when unset, getDialect returns defaultDialect.
     */
    private static ThreadLocal<Dialect> currentDialect = new ThreadLocal<Dialect>();
    
    /**
     * One runner is shared by every thread; each call passes its own connection, SQL and
     * parameters.
     */
    private static QueryRunner queryRunner = new QueryRunner();
    
    private static CallRunner callRunner = new CallRunner();
    
    /**
     * Default DataSource
     */
    private static DataSource defaultDataSource;
    /**
     * Resolved once in the static block from the configured driver class name or from the default
     * data source's URL.
     */
    private static Dialect defaultDialect;
    
    /**
     * 数据库Map结果集处理器
     */
    private static MapHandler mapHandler = new MapHandler(CustomRowProcessor.ROW_PROCESSOR);
    /**
     * 数据库MapList结果集处理器
     */
    private static MapListHandler mapListHandler = new MapListHandler(CustomRowProcessor.ROW_PROCESSOR);
    
    private JdbcUtils() {
    }
    
    /**
     * Clears current TL
     */
    private static void clearTL() {
        // Removes the thread's data source, dialect and held connection binding together, so later
        // calls fall back to the defaults. A held connection would only be unbound here, not
        // committed or closed, so changeDataSource calls this only when none is held.
        if (currentDataSource.get() != null) {
            currentDataSource.remove();
        }
        if (currentDialect.get() != null) {
            currentDialect.remove();
        }
        if (currentTransaction.get() != null) {
            currentTransaction.remove();
        }
    }
    
    /**
     * 切换至默认数据源
     */
    public static void changeToDefaultDataSource() {
        // 获取默认数据源
        DataSource dataSource = DataSourceManager.getDefaultDataSource();
        changeDataSource(dataSource);
    }
    
    /**
     * 根据数据源名字切换数据源
     *
     * @param dsName
     */
    public static void changeDataSource(String dsName) {
        // 根据名字获取数据源
        DataSource dataSource = DataSourceManager.getDataSource(dsName);
        Validate.checkNotNull(dataSource, "选择的数据源不存在! dsName:" + dsName);
        changeDataSource(dataSource);
    }

    /**
     * <p>
     * 切换数据源</br> (1)检查数据源是否合法 </br>(2)加载方言
     * </p>
     *
     */
    public static void changeDataSource(DataSource dataSource) {
        // A held connection or transaction belongs to the source it came from: it must be released
        // first, else it would be dropped unclosed and its work lost.
        Validate.checkState(currentTransaction.get() == null, "Release the held connection before changing the DataSource");
        try {
            // 清空TL
            clearTL();

            // The data source must be bound before getUrl, because getUrl reaches it through
            // getConnection and getDataSource. No connection is held, so getUrl opens a fresh one
            // from the new source.
            currentDataSource.set(dataSource);
            // 获取当前数据库信息
            String className = DBHelper.getDriverClassName(JdbcUtils.getUrl());
            // 加载驱动类
            DBHelper.loadDriverClass(className);
            // 获取方言
            Dialect dialect = Constants.getDialect(className);
            currentDialect.set(dialect);
            logger.debug("Change to DataSrouce:{}", dataSource);
            logger.debug("Change to Dialect:{}", dialect.getClass().getName());
        }
        catch (SQLException e) {
            // The thread goes back to the defaults rather than keep the new source with the
            // default dialect.
            logger.error("Change DataSource Error!", e);
            clearTL();
            throw new DBException(e);
        }
    }

    
    /**
     * Execute a batch statement
     *
     * @param sql   SQL to execute
     * @param params     Parameters to bind
     * @return int[]     Results of the update
     */
    public static int[] batch(String sql, Object[][] params) {
        // Inside a held connection, this returns the thread's connection and freeConnection leaves
        // it open. Otherwise a new connection is borrowed and closed in finally; every query
        // method below follows the same pattern.
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.batch(conn, sql, params);
        }
        catch (SQLException e) {
            logger.error("Batch error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }
    
    public static <T> T call(String sql, ResultSetHandler<T> rsh, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return callRunner.call(conn, null, sql, rsh, params);
        }
        catch (SQLException e) {
            logger.error("Call error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * Execute a stored procedure.
     *
     * @param sql
     * @param params
     */
    public static void call(String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            callRunner.call(conn, sql, params);
        }
        catch (SQLException e) {
            logger.error("Call no return error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * Execute a stored procedure and return a bean.
     *
     * @param beanClass
     * @param sql
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<T> beanClass, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Types accepted by Reflect.isPrimitive read only the first column of the first row.
            // Other classes are filled from the first row, with columns matched to properties
            // through HumpMatcher.
            return (T) callRunner.call(conn, beanClass, sql, Reflect.isPrimitive(beanClass) ?
                    new ScalarHandler() :
                    new BeanHandler(beanClass, new BasicRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))), params);
        }
        catch (SQLException e) {
            logger.error("Call error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * Execute a stored procedure and return a list of beans.
     *
     * @param beanClass
     * @param sql
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> callList(Class<T> beanClass, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Same split as call: a type accepted by Reflect.isPrimitive yields one value per row
            // from the first column, and any other class yields one bean per row. Both are read
            // from the returned rows, so no type is passed: a simple type would be taken for an
            // output parameter.
            return (List<T>) callRunner.call(conn, null, sql, Reflect.isPrimitive(beanClass) ?
                    new ColumnListHandler() :
                    new BeanListHandler(beanClass, new CustomRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))), params);
        }
        catch (SQLException e) {
            logger.error("Call list error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * Execute a stored procedure and return a list of StringMaps.
     *
     * @param keyType
     * @param sql
     * @param params
     * @return
     */
    public static List<Map<String, Object>> callMapList(KeyType keyType, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // A null keyType uses the shared mapListHandler built on
            // CustomRowProcessor.ROW_PROCESSOR; any other value gets a row processor built for
            // that key type.
            if (keyType != null) {
                return callRunner.call(conn, null, sql, new MapListHandler(new CustomRowProcessor(keyType)), params);
            }
            return callRunner.call(conn, null, sql, mapListHandler, params);
        }
        catch (Exception e) {
            logger.error("Call map list error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    public static List<Map<String, Object>> callMapList(String sql, Object... params) {
        // Map keys follow KeyType.lowerCase unless a key type is passed explicitly; the same
        // default applies to callMap, getMap, queryMap and query_limit_map.
        return JdbcUtils.callMapList(KeyType.lowerCase, sql, params);
    }
    
    /**
     * Execute a stored procedure and return a Map.
     *
     * @param keyType
     * @param sql
     * @param params
     * @return
     */
    public static Map<String, Object> callMap(KeyType keyType, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            if (keyType != null) {
                return callRunner.call(conn, null, sql, new MapHandler(new CustomRowProcessor(keyType)), params);
            }
            return callRunner.call(conn, null, sql, mapHandler, params);
        }
        catch (Exception e) {
            logger.error("Call map error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    public static Map<String, Object> callMap(String sql, Object... params) {
        return JdbcUtils.callMap(KeyType.lowerCase, sql, params);
    }
    

    
    /**
     * 聚集查询
     *
     * @param sql
     * @return
     */
    public static Long count(String sql) {
        return count(sql, EMPTY_OBJECT);
    }

    /**
     * Shared zero-length argument array. The parameterless overloads pass it so that the varargs
     * variant binds nothing.
     */
    private static Object[] EMPTY_OBJECT = new Object[]{};

    public static Long count(String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            Number num = (Number) queryRunner.query(conn, sql, new ScalarHandler(), params);
            // ScalarHandler gives null when the query returns no row. That case is reported as -1,
            // so callers can tell it apart from a count of 0.
            return num != null ? num.longValue() : -1;
        }
        catch (SQLException e) {
            logger.error("Count error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    
    /**
     * DbUtils.closeQuietly(conn);
     *
     * @param conn
     */
    public static void close(Connection conn) {
        // Exceptions on close are swallowed and a null connection is accepted.
        DbUtils.closeQuietly(conn);
    }
    
    /**
     * 关闭数据源
     */
    public static void dispose() {
        // Disposes whichever data source getDataSource returns for this thread: the bound one, or
        // the default when none is bound.
        DataSourceManager.dispose(getDataSource());
    }
    
    /**
     * DbUtils.closeQuietly(conn, st, rs);
     *
     * @param rs
     * @param st
     * @param conn
     */
    public static void dispose(ResultSet rs, Statement st, Connection conn) {
        // Any of the three may be null. The result set is closed first, then the statement, then
        // the connection.
        DbUtils.closeQuietly(conn, st, rs);
    }
    
    /**
     * Fill the PreparedStatement replacement parameters with the given objects.
     *
     * @param stmt   PreparedStatement to fill
     * @param params Query replacement parameters; <code>null</code> is a valid
     *               value to pass in.
     * @throws SQLException if a database access error occurs
     */
    public static void fillStatement(PreparedStatement stmt, Object... params) throws SQLException {
        // A null array binds nothing, and a zero-length array leaves the statement untouched too.
        if (params == null) {
            return;
        }
        ParameterMetaData pmd = null;
        int paramCount = params.length;

        // Parameter metadata is optional. Any failure while reading it sets pmdKnownBroken, and
        // binding continues without it.
        if (!pmdKnownBroken) {
            try {
                pmd = stmt.getParameterMetaData();
                paramCount = pmd.getParameterCount();
            }
            catch (Exception e) {
                pmdKnownBroken = true;
            }
            // Outside the try, so too many parameters is not taken for broken metadata.
            if (paramCount < params.length) {
                throw new SQLException("Too many parameters: expected " + paramCount + ", was given " + params.length);
            }
        }

        // JDBC parameter indexes are 1-based, so params[0] binds to index 1.
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                try {
                    stmt.setObject(i + 1, params[i]);
                }
                catch (Exception e) {
                    // When setObject rejects a java.util.Date, it is retried as a
                    // java.sql.Timestamp with the same millisecond value. Any other rejection is
                    // thrown.
                    if (params[i] instanceof Date) {
                        Timestamp date = new Timestamp(((Date) params[i]).getTime());
                        stmt.setObject(i + 1, date);
                    }
                    else {
                        throw e;
                    }
                }
            }
            else {
                // Default to VARCHAR when the parameter type is unknown
                int sqlType = Types.VARCHAR;
                // The placeholder's declared type is used for the null only while metadata is
                // usable; otherwise VARCHAR stays.
                if (!pmdKnownBroken) {
                    try {
                        /*
                          * It's not possible for pmdKnownBroken to change from true to
                          * false, (once true, always true) so pmd cannot be null here.
                          */
                        sqlType = pmd.getParameterType(i + 1);
                    }
                    catch (SQLException e) {
                        // A failed type lookup disables metadata for this and every later
                        // statement, and this null is still bound as VARCHAR.
                        pmdKnownBroken = true;
                    }
                }
                stmt.setNull(i + 1, sqlType);
            }
        }
    }

    /**
     * Process-wide and one-way: once any statement fails to report parameter metadata, no later
     * statement from any data source uses it. volatile makes the change visible to other threads.
     */
    private static volatile boolean pmdKnownBroken = false;
    
    /**
     * Closes the connection unless it is held by the current thread.
     *
     * @param conn
     */
    public static void freeConnection(Connection conn) {
        // A held connection belongs to the beginTransaction or holdConnection pair and is closed
        // only by releaseConnection or rollbackTransaction.
        if (!isConnectionHeld()) {
            close(conn);
        }
    }
    
    /**
     * Get a bean from the first row of the result set.
     *
     * @param <T>      The type of bean to create
     * @param beanClass The class of bean to create.
     * @param sql      The sql statement to execute to get the result set
     * @param params   The query parameters.
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> beanClass, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Both handlers return null when no row comes back.
            return (T) queryRunner.query(conn, sql, Reflect.isPrimitive(beanClass) ? new ScalarHandler() :
                    new BeanHandler(beanClass, new BasicRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))), params);
        }
        catch (SQLException e) {
            logger.error("Get error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }
    
    /**
     * Get a bean from the first row of the result set.
     *
     * @param <T>     The bean type.
     * @param sql     The sql statement to execute to get the result set
     * @param handler The result set handler.
     * @return An initialized Object or null.
     */
    public static <T> T get(final String sql, ResultSetHandler<T> handler) {
        return get(sql, handler, EMPTY_OBJECT);
    }
    
    /**
     * Get a bean from the first row of the result set.
     *
     * @param <T>      The bean type.
     * @param sql     The sql statement to execute to get the result set
     * @param handler The result set handler.
     * @param params   The query parameters.
     * @return An initialized Object or null.
     */
    public static <T> T get(final String sql, ResultSetHandler<T> handler, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.query(conn, sql, handler, params);
        }
        catch (SQLException e) {
            logger.error("Get error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    
    /**
     * <p>
     * Ensures there are the resources required for this Database instance, and returns the current holding connection
     * </p>
     *
     * @return A connection instance
     */
    public static Connection getConnection() {

        // A held connection takes precedence over the data source. Every helper called between
        // beginTransaction and commit or rollback therefore shares one connection.
        Transaction transaction = currentTransaction.get();

        if (transaction == null) {
            Connection connection;
            try {
                connection = getDataSource().getConnection();
                // With showSql on, the connection is wrapped in a log4jdbc ConnectionSpy so
                // statements are logged. The wrapper is what callers receive and close.
                if (NovaFrameContext.getShowSql()) {
                    connection = new ConnectionSpy(connection);
                }
                return connection;
            }
            catch (SQLException e) {
                logger.error("Get connection error !", e);
                throw new DBException(e);
            }
        }
        else {
            return transaction.connection;
        }
    }
    
    /**
     * 获取当前数据源,如果未曾手动切换数据源,获取默认的数据源
     *
     * @return 当前数据源
     */
    public static DataSource getDataSource() {

        if (currentDataSource.get() == null) {
            logger.debug("当前线程没有绑定DataSource,切换到默认数据源!");
            return defaultDataSource;
        }
        else {
            return currentDataSource.get();
        }
    }
    
    /**
     * 获取当前方言,如果未曾手动设置方言,获取默认数据源方言
     *
     * @return 方言
     */
    public static Dialect getDialect() {
        if (currentDialect.get() == null) {
            logger.debug("当前线程没有绑定方言,切换到默认数据源方言! {}", defaultDialect);
            return defaultDialect;
        }
        else {
            logger.debug("当前方言:{}", currentDialect.get());
            return currentDialect.get();
        }
    }

    /**
     * 获取当前数据库类型
     *
     * @return
     */
    public static String getDbType() {
        return DBHelper.getDbType(getUrl());
    }

    /**
     * 获取数据源的类型
     *
     * @param dataSource 数据源
     * @return 数据库类型
     */
    public static String getDbType(DataSource dataSource) {
        // Opens its own connection from the given data source and closes it directly, since that
        // connection is never the thread's held one.
        Validate.checkNotNull(dataSource, "数据源不能为空!");
        String rawUrl = null;
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            rawUrl = conn.getMetaData().getURL();
            return DBHelper.getDbType(rawUrl);
        }
        catch (SQLException e) {
            logger.error("Get DB type error ! URL:{}", rawUrl, e);
            // Failures return the literal "unknow" instead of throwing.
            return "unknow";
        }
        finally {
            close(conn);
        }
    }
    
    /**
     * 获取当前数据库名称
     *
     * @return DB name
     */
    public static String getDbName() {
        Connection conn = JdbcUtils.getConnection();
        try {
            return conn.getCatalog();
        }
        catch (SQLException e) {
            logger.error("Get DBName error !", e);
            // Failures return an empty string instead of throwing.
            return "";
        }
        finally {
            freeConnection(conn);
        }
    }
    
    /**
     * Return the column schema information for a column
     *
     * @param tableName Table name
     * @return List of column schema information
     */
    public static List<Schema> getTableSchema(String tableName) {
        return query(Schema.class, getDialect().getTableSchema(), tableName);
    }
    
    /**
     * 获取当前数据库中所有的表名
     *
     * @param dataBaseName 数据库名称
     * @return List of table names
     */
    public static List<Table> getTablesName(String dataBaseName) {
        String dbType = DBHelper.getDbType(getUrl());
        // Only for MySQL and SQL Server does the dialect query take the database name as a
        // parameter; for other types the argument is ignored.
        if ("mysql".equals(dbType) || "sqlserver".equals(dbType)) {
            return query(Table.class, getDialect().getTablesName(), dataBaseName);
        }
        else {
            return query(Table.class, getDialect().getTablesName(), EMPTY_OBJECT);
        }
    }

    /**
     * 获取当前数据库中所有的表名
     *
     * @return List of table names
     */
    public static List<Table> getTablesName() {
        //jdbc:mysql://server:3306/database_name
        //jdbc:sqlserver://server;databaseName=database_name
        String url = getUrl();
        String dbType = DBHelper.getDbType(url);
        if ("mysql".equals(dbType) || "sqlserver".equals(dbType)) {
            return query(Table.class, getDialect().getTablesName(), DBHelper.getDbName(url));
        }
        else {
            // Other database types run the dialect query with no arguments.
            return query(Table.class, getDialect().getTablesName());
        }
    }
    
    /**
     * Get DB URL
     *
     * @return URl
     */
    public static String getUrl() {
        // Borrows a connection from the current data source unless one is held. changeDataSource
        // and the static block depend on this to find the driver.
        Connection conn = JdbcUtils.getConnection();
        try {
            return conn.getMetaData().getURL();
        }
        catch (SQLException e) {
            logger.error("Get DB url error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * Load a single row into a Java Map with each column value as a value of
     * the Map and its table column name as the key of the row.
     *
     * @param sql SQL SELECT statement
     * @return A map containing the requested row with each row's columnName:columnValue stored as a
     * Key:Value pair in the map. Null if no results.
     */
    public static Map<String, Object> getMap(KeyType keyType, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // A null keyType falls back to the shared mapHandler instead of a per-call processor.
            if (keyType != null) {
                return queryRunner.query(conn, sql, new MapHandler(new CustomRowProcessor(keyType)), params);
            }
            return queryRunner.query(conn, sql, mapHandler, params);
        }
        catch (Exception e) {
            logger.error("GetMap error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    public static Map<String, Object> getMap(String sql, Object... params) {
        return JdbcUtils.getMap(KeyType.lowerCase, sql, params);
    }
    
    /**
     * Load a single row into a Java Map with each column value as a value of
     * the Map and its table column name as the key of the row.
     *
     * @param sql SQL SELECT statement
     * @return A map containing the requested row with each row's columnName:columnValue stored as a
     * Key:Value pair in the map. Null if no results.
     */
    public static Map<String, Object> getMap(String sql) {
        return getMap(sql, EMPTY_OBJECT);
    }

    public static Map<String, Object> getMap(String sql, ResultSetHandler<Map<String, Object>> handler, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.query(conn, sql, handler, params);
        }
        catch (Exception e) {
            logger.error("GetMap error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }
    
    /**
     * 插入数据,返回主键
     *
     * @param beanClass 实体类
     * @param sql       sql
     * @param params    参数
     * @return ID        主键
     */
    @SuppressWarnings("unchecked")
    public static <T, ID> ID insertReturnKey(Class<T> beanClass, String sql, Object... params) {
        // Declared outside the try so finally can release whatever was opened before a failure.
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = JdbcUtils.getConnection();
            // The dialect builds the statement so that getGeneratedKeys has keys to return for
            // this bean class.
            ps = getDialect().createStatement(connection, sql, beanClass);
            // 把参数注入PreparedStatement
            JdbcUtils.fillStatement(ps, params);
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            Class<?> propType = SQLHelper.getPkFieldType(beanClass);

            // Reads column 1 of the first generated-key row, converted to the type of the bean's
            // primary-key field. Yields null when the driver returns no key row.
            return rs.next() ? (ID) SQLHelper.getResultSetValue(rs, 1, propType) : null;
        }
        catch (Exception e) {
            logger.error("InsertReturnKey error !", e);
            throw new DBException(e);
        }
        finally {
            // The connection is passed as null so that only the result set and statement are
            // closed here. The connection goes through freeConnection, which keeps a held one
            // open.
            JdbcUtils.dispose(rs, ps, null);
            JdbcUtils.freeConnection(connection);
        }
    }

    public static <T, ID> ID insertReturnKey(String tableName, T entity, boolean checkNull) {
        ID id = JdbcUtils.insertReturnKey(entity.getClass(), SQLHelper.buildInsertSql(tableName, entity, checkNull),
                SQLHelper.coverBean(entity, 1, checkNull));
        // Writes the new key back into the entity, so insert(entity) returns it with its key set.
        SQLHelper.setPk(id, entity);
        return id;
    }

    /**
     * 插入数据,返回主键,检查属性是否为空
     *
     * @param tableName 表名
     * @param entity    插入对象
     * @return ID        主键
     */
    public static <T, ID> ID insertReturnKey(String tableName, T entity) {
        return insertReturnKey(tableName, entity, true);
    }
    
    /**
     * 保存对象（单个）,返回插入的对象
     *
     * @param entity 对象
     * @return 插入的对象
     */
    public static <T> T insert(T entity) {
        String tableName = SQLHelper.getTableName(entity.getClass());
        insertReturnKey(tableName, entity);
        return entity;
    }
    
    /**
     * 保存对象（批量）
     *
     * @param entities 对象集合
     */
    public static <T> void insert(Collection<T> entities) {
        Validate.checkNotNull(entities);
        // An empty collection is rejected before the first element is read.
        Validate.checkState(entities.size() > 0, "最少要有一个对象!");

        T entity = entities.iterator().next();
        String tableName = SQLHelper.getTableName(entity.getClass());
        // The table name and SQL come from the first element only. Every element must map to the
        // same table and column list as that one.
        String sql = SQLHelper.buildInsertSql(tableName, entity, true);
        Object[][] params = ArrayUtils.coverBeansToArray(entities);
        JdbcUtils.batch(sql, params);
    }
    
    /**
     * 保存对象（批量）,不检查属性是否为空
     *
     * @param entities 对象集合
     */
    public static <T> void insertIsNull(Collection<T> entities) {
        Validate.checkNotNull(entities);
        Validate.checkState(entities.size() > 0, "最少要有一个对象!");

        T entity = entities.iterator().next();
        String tableName = SQLHelper.getTableName(entity.getClass());
        String sql = SQLHelper.buildInsertSql(tableName, entity, false);
        // Same as insert(Collection), but both the SQL and the parameters are built with null
        // checking off.
        Object[][] params = ArrayUtils.coverBeansToArray(entities, false);
        JdbcUtils.batch(sql, params);
    }

    /**
     * Submit a query and return a List of the results generated by the
     * specified class.
     *
     * @param sql SQL SELECT statement
     * @return List containing the results (with possible duplicates) for the
     * given beanClass.
     */
    public static <T> List<T> query(Class<T> beanClass, String sql) {
        return query(beanClass, sql, EMPTY_OBJECT);
    }
    
    /**
     * Submit a query and return a List of the results generated by the
     * specified class.
     *
     * @param sql SQL SELECT statement
     * @return List containing the results (with possible duplicates) for the
     * given beanClass.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<T> beanClass, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return (List<T>) queryRunner.query(conn, sql, Reflect.isPrimitive(beanClass) ?
                    new ColumnListHandler() :
                    new BeanListHandler(beanClass, new CustomRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))), params);
        }
        catch (SQLException e) {
            logger.error("Query list error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }
    
    public static List<Map<String, Object>> queryMap(KeyType keyType, String sql) {
        return queryMap(keyType, sql, EMPTY_OBJECT);
    }
    
    public static List<Map<String, Object>> queryMap(String sql) {
        return queryMap(sql, EMPTY_OBJECT);
    }
    
    /**
     * Return a list containing maps.
     *
     * @param sql    SQL SELECT statement
     * @param params The parameters
     * @return List containing one map per row.
     */
    public static List<Map<String, Object>> queryMap(KeyType keyType, String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            if (keyType != null) {
                return queryRunner.query(conn, sql, new MapListHandler(new CustomRowProcessor(keyType)), params);
            }
            return queryRunner.query(conn, sql, mapListHandler, params);
        }
        catch (Exception e) {
            logger.error("Query list map error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    public static List<Map<String, Object>> queryMap(String sql, Object... params) {
        return JdbcUtils.queryMap(KeyType.lowerCase, sql, params);
    }
    
    public static <T> List<T> query(final String sql, ResultSetHandler<List<T>> handler) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.query(conn, sql, handler);
        }
        catch (Exception e) {
            logger.error("Query list error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    public static <T> List<T> query(final String sql, ResultSetHandler<List<T>> handler, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.query(conn, sql, handler, params);
        }
        catch (SQLException e) {
            logger.error("Query list error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }
    
    /**
     * 分页查询
     *
     * @param sql        SQL SELECT statement
     * @param pageSize   页大小
     * @param currentPage 当前页
     * @param params     查询参数
     * @return List of Results Containins the results for the given paging.
     */
    public static <T> List<T> query_limit(Class<T> beanClass, String sql, int pageSize, int currentPage, Object... params) {
        // Zero is accepted for both values; only negatives are rejected. What each value means is
        // left to Dialect.createPageSql.
        if (pageSize >= 0 && currentPage >= 0) {
            return query(beanClass, getDialect().createPageSql(sql, pageSize, currentPage), params);
        }
        else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }

    public static <T> List<T> query_limit(Class<T> beanClass, String sql, Page page, Object... params) {
        return query_limit(beanClass, sql, page.getPageSize(), page.getCurrentPage(), params);
    }
    
    public static List<Map<String, Object>> query_limit_map(KeyType keyType, String sql, int pageSize, int currentPage, Object... params) {
        if (pageSize >= 0 && currentPage >= 0) {
            return queryMap(keyType, getDialect().createPageSql(sql, pageSize, currentPage), params);
        }
        else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }

    public static List<Map<String, Object>> query_limit_map(String sql, int pageSize, int currentPage, Object... params) {
        return query_limit_map(KeyType.lowerCase, sql, pageSize, currentPage, params);
    }

    public static List<Map<String, Object>> query_limit_map(String sql, Page page, Object... params) {
        return query_limit_map(sql, page.getPageSize(), page.getCurrentPage(), params);
    }
    
    /**
     * 分页查询
     *
     * @param dialect    数据库方言
     * @param sql        查询SQL
     * @param pageSize   页大小
     * @param currentPage 当前页
     * @param params     查询参数
     * @return
     */
    public static <T> List<T> query_limit(Dialect dialect, Class<T> beanClass, String sql, int pageSize, int currentPage, Object... params) {
        if (pageSize >= 0 && currentPage >= 0) {
            // createPageSql runs twice, once for the log and once for the query, so it must return
            // the same text for the same inputs.
            logger.debug(dialect.createPageSql(sql, pageSize, currentPage));
            return query(beanClass, dialect.createPageSql(sql, pageSize, currentPage), params);
        }
        else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }

    public static <T> List<T> query_limit(Dialect dialect, Class<T> beanClass, String sql, Page page, Object... params) {
        return query_limit(dialect, beanClass, sql, page.getPageSize(), page.getCurrentPage(), params);
    }

    public static int execute(String sql, Object... params) {
        Connection conn = JdbcUtils.getConnection();
        try {
            return queryRunner.update(conn, sql, params);
        }
        catch (SQLException e) {
            logger.error("Execute error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

    /**
     * 批量删除对象
     *
     * @param entities 对象集合
     */
    public static <T> void delete(Collection<T> entities) {
        Validate.checkNotNull(entities);
        Validate.checkState(entities.size() > 0, "最少要有一个对象!");

        T entity = entities.iterator().next();
        String tableName = SQLHelper.getTableName(entity.getClass());
        // As with batch insert, the table and delete SQL come from the first element only.
        String sql = SQLHelper.buildDeleteSql(tableName, entity, true);
        Object[][] params = ArrayUtils.coverBeansToArray(entities);
        JdbcUtils.batch(sql, params);
    }

    /**
     * 根据Object更新对象
     *
     * @param tableName 表名
     * @param entity    更新对象
     * @return int 受影响的行数
     */
    public static <T> int updateEntity(String tableName, T entity) {
        return updateEntity(tableName, entity, false);
    }

    /**
     * 根据Object更新对象
     *
     * @param entity 更新对象
     * @return int 受影响的行数
     */
    public static <T> int updateEntity(T entity) {
        String tableName = SQLHelper.getTableName(entity.getClass());
        return updateEntity(tableName, entity, false);
    }
    
    /**
     * 根据Object更新对象,当前只对不为空的属性更新
     *
     * @param entity 更新对象
     * @return int 受影响的行数
     */
    public static <T> int updateNotNull(T entity) {
        String tableName = SQLHelper.getTableName(entity.getClass());
        return updateEntity(tableName, entity, true);
    }

    /**
     * 批量更新对象,当前只对不为空的属性更新
     *
     * @param entities 更新对象集合
     */
    public static <T> void updateNotNull(Collection<T> entities) {
        Validate.checkNotNull(entities);
        Validate.checkState(entities.size() > 0, "最少要有一个对象!");

        T entity = entities.iterator().next();
        String tableName = SQLHelper.getTableName(entity.getClass());
        String sql = SQLHelper.buildUpdateSql(tableName, entity, true);
        Object[][] params = ArrayUtils.coverUpdateBeansToArray(entities);
        JdbcUtils.batch(sql, params);
    }

    /**
     * 根据Object更新对象,checkNull标识是否检测null
     *
     * @param tableName 表名
     * @param entity    更新对象
     * @return int 受影响的行数
     */
    public static <T> int updateEntity(String tableName, T entity, boolean checkNull) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // checkNull goes to both builders, so the SQL and its parameter array follow the same
            // rule and stay aligned.
            return queryRunner.update(conn, SQLHelper.buildUpdateSql(tableName, entity, checkNull), SQLHelper.coverBean(entity, 0, checkNull));
        }
        catch (SQLException e) {
            logger.error("Update Entity error !", e);
            throw new DBException(e);
        }
        finally {
            freeConnection(conn);
        }
    }

        
    /**
     * Transaction Operation
     */
    private static class Transaction {

        /**
         * Shared by every JdbcUtils call on this thread until the hold count reaches zero or
         * rollbackTransaction runs.
         */
        Connection connection;
        /**
         * True for a connection kept only by holdConnection. beginTransaction sets it to false and
         * nothing sets it back.
         */
        boolean autoCommit;
        /**
         * Counts unmatched beginTransaction and holdConnection calls. Each releaseConnection
         * subtracts one, and the connection is finished only at zero.
         */
        int hold;

        Transaction(Connection connection, boolean autoCommit) {
            this.connection = connection;
            this.autoCommit = autoCommit;
        }
    }
    
    /**
     * 是否保持连接(连接不关闭),如果为true,就不要在业务代码里面关闭
     * JdbcUtils内部会自动关闭
     *
     * @return true/false
     */
    public static boolean isConnectionHeld() {
        if (currentTransaction.get() != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if the connection is in a transaction
     */
    public static boolean isInTransaction() {

        Transaction transaction = currentTransaction.get();
        // A connection held only by holdConnection does not count as a transaction.
        if (transaction != null && !transaction.autoCommit) {
            return true;
        }

        return false;
    }
    
    /**
     * 开启事务,保持连接(手动模式)
     */
    public static void beginTransaction() {

        Transaction transaction = currentTransaction.get();

        try {
            if (transaction == null) {
                Connection connection = getDataSource().getConnection();
                if (NovaFrameContext.getShowSql()) {
                    connection = new ConnectionSpy(connection);
                }
                transaction = new Transaction(connection, false);
            }
            else {
                // Joining an existing hold switches it to manual mode, so the outermost release
                // commits instead of just closing.
                transaction.autoCommit = false;
            }

            transaction.connection.setAutoCommit(false);
            transaction.hold++;
            // Bound only after setAutoCommit has succeeded, so when that throws no new binding is
            // made.
            currentTransaction.set(transaction);

        }
        catch (SQLException e) {
            logger.error("Begin Transaction error !", e);
            // A connection opened here and never bound is closed.
            if (transaction != null && transaction != currentTransaction.get()) {
                JdbcUtils.close(transaction.connection);
            }
            throw new DBException(e);
        }
    }
    
    /**
     * 保持连接(自动模式)
     */
    public static void holdConnection() {

        Transaction transaction = currentTransaction.get();

        try {
            if (transaction == null) {
                Connection connection = getDataSource().getConnection();
                if (NovaFrameContext.getShowSql()) {
                    connection = new ConnectionSpy(connection);
                }
                transaction = new Transaction(connection, true);
            }

            // An existing manual transaction keeps autoCommit false; this only adds one more hold.
            transaction.hold++;
            currentTransaction.set(transaction);
        }
        catch (SQLException e) {
            logger.error("HoldConnection error !", e);
            throw new DBException(e);
        }
    }
    
    /**
     * 关闭数据库连接资源,提交事务(手动模式)
     */
    public static void releaseConnection() {

        Transaction transaction = currentTransaction.get();

        if (transaction == null) {
            throw new RuntimeException("There isn't a current connection to release");
        }

        transaction.hold--;

        // Inner releases of nested begin or hold calls only decrement. The commit and the close
        // happen on the outermost release.
        if (transaction.hold == 0) {
            if (!transaction.autoCommit) {
                try {
                    transaction.connection.commit();
                }
                catch (SQLException e) {
                    logger.error("Commit Transaction error !", e);
                    throw new DBException(e);
                }
                finally {
                    // Close transaction connection
                    JdbcUtils.close(transaction.connection);
                    // Runs even when commit throws, so the thread is never left bound to a closed
                    // connection.
                    currentTransaction.remove();
                }

            }
            else {
                JdbcUtils.close(transaction.connection);
                currentTransaction.remove();
            }
        }

    }
    
    /**
     * 提交事务(手动模式)
     */
    public static void commitTransaction() {
        // Commits only when this is the last outstanding hold; an inner call just decrements the
        // counter.
        releaseConnection();
    }
    
    /**
     * 回滚事务(手动模式)
     */
    public static void rollbackTransaction() {

        Transaction transaction = currentTransaction.get();

        // Rolls back, closes and unbinds immediately, whatever the hold count. Any outer
        // releaseConnection on this thread then finds no transaction and throws.
        if (transaction != null && !transaction.autoCommit) {
            try {
                transaction.connection.rollback();
            }
            catch (SQLException e) {
                logger.error("Roll back Transaction error !", e);
                throw new DBException(e);
            }
            finally {
                // Close transaction connection
                JdbcUtils.close(transaction.connection);
                currentTransaction.remove();
            }
        }
        else {
            // Also thrown when only holdConnection is active, since that mode has nothing to roll
            // back.
            throw new RuntimeException("There isn't a current transaction to rollback");
        }

    }

    
    /** ========================================== Static initialization =========================================== */
    static {
        // This block must stay below the ThreadLocal, logger and handler fields, because
        // changeDataSource and getUrl use them while the class is still initializing.
        try {
            DataSource dataSource = DataSourceManager.getDefaultDataSource();
            // Assigned before getUrl can run, because no data source is bound to this thread yet
            // and getDataSource falls back to this field.
            defaultDataSource = dataSource;
            String configUrl = NovaFrameContext.getUrl();

            // A missing URL fails class initialization. Every later use of JdbcUtils in this class
            // loader then throws NoClassDefFoundError.
            if (StringUtils.isNullOrEmpty(configUrl)) {
                throw new ExceptionInInitializerError("请在system.properties中配置数据源!");
            }

            String className = NovaFrameContext.getDriverClassName();
            if (StringUtils.isNullOrEmpty(className)) {
                // Without a configured driver class name, the name is derived from the URL that
                // the default data source reports, which needs a working connection.
                className = DBHelper.getDriverClassName(JdbcUtils.getUrl());
            }
            
            // The changeDataSource call below binds the default source and dialect only for the
            // thread running this initializer. Other threads reach them through the fallbacks in
            // getDataSource and getDialect.
            defaultDialect = Constants.getDialect(className);

            // 初始化切换默认数据源
            changeDataSource(dataSource);

        }
        catch (Exception e) {
            logger.error("Init Jdbc utils error !", e);
            // Any other failure is wrapped the same way, so the class never loads half
            // initialized.
            throw new ExceptionInInitializerError(e);
        }
    }

}
