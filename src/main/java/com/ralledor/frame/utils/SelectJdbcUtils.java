/*
 * Runs JDBC reads and writes through Commons DbUtils against a data source picked by key or by
 * DBConfig, with a Dialect chosen from the driver class. The constructors and the two select
 * methods set dataSource, queryRunner and dialect; select returns this so calls chain, and each
 * later query reads those fields. Query methods choose a DbUtils handler: scalar or column
 * handlers for types Reflect.isPrimitive accepts, bean handlers otherwise, or map handlers.
 * SQLException is logged and rethrown as DBException. Paging and table listing hand SQL building
 * to the dialect, and inserts and updates build SQL from entities through SQLHelper.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.constants.Constants;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.dao.DBHelper;
import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.dao.dialect.Dialect;
import com.ralledor.frame.exception.DBException;
import com.ralledor.frame.extension.dbutils.CustomRowProcessor;
import com.ralledor.frame.extension.dbutils.StrategyBeanProcessor;
import com.ralledor.frame.extension.dbutils.matcher.HumpMatcher;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.model.DBConfig;
import com.ralledor.frame.model.schema.Schema;
import com.ralledor.frame.model.schema.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * JDBC 相关操作，这里都对查询操作进行了实现, 此类入口，请通过带 key的方法进行操作切换 使用示例 ：
 * 1、 select(key).query( xxx,xxx,xxx ); where key 为数据源的 key
 *
 * @deprecated
 */
@Deprecated
public class SelectJdbcUtils {

    private static final Log logger = Logs.get();
    /**
     * 空Object
     */
    public static Object[] EMPTY_OBJECT = new Object[0];

    /** 数据源 */
    private DataSource dataSource = null;

    /** QueryRunner */
    private QueryRunner queryRunner = null;

    /** 数据库方言 */
    private Dialect dialect = null;

    /** MapHandler */
    private static MapHandler mapHandler;
    /** MapListHandler */
    private static MapListHandler mapListHandler;

    static {
        // The map handlers are static, so they are chosen once at class load from the context's
        // auto-lower-case flag and shared by every instance. When the flag is set, the default
        // handlers are replaced by ones built on CustomRowProcessor.ROW_PROCESSOR.
        mapHandler = new MapHandler();
        mapListHandler = new MapListHandler();
        if (NovaFrameContext.getAutoLowerCase()) {
            mapHandler = new MapHandler(CustomRowProcessor.ROW_PROCESSOR);
            mapListHandler = new MapListHandler(CustomRowProcessor.ROW_PROCESSOR);
        }
    }

    /**
     * Only the dialect is set here. dataSource and queryRunner stay null until select is called,
     * and until then any query or getConnection hits a null field.
     */
    public SelectJdbcUtils() {
        String className = NovaFrameContext.getDriverClassName();
        changeDB(className);
    }

    /**
     * Loads the driver class, then looks up the dialect for that class name. A failure surfaces as
     * ExceptionInInitializerError, an Error and not an Exception, so callers' catch (Exception)
     * blocks do not see it.
     */
    private void changeDB(String className) {
        try {
            Class.forName(className);
            dialect = Constants.getDialect(className);
        } catch (Exception e) {
            logger.error("change dialect error!", e);
            throw new ExceptionInInitializerError(e);
        }
    }


    /**
     * Sets the data source and runner but leaves dialect null, unlike select(key), which also
     * derives the dialect from the connection URL. Code that uses the dialect (paging, table
     * listing, insertReturnKey) fails on an instance built only this way.
     */
    public SelectJdbcUtils(String key) {
        this.dataSource = DataSourceUtils.getDataSource(key);
        this.queryRunner = new QueryRunner(dataSource);
    }

    /**
     * The dialect is resolved before the config is registered, so a driver that cannot be loaded
     * stops construction before any data source is added.
     */
    public SelectJdbcUtils(DBConfig dbConfig) {
        changeDB(dbConfig.getDriverClassName());
        this.dataSource = DataSourceUtils.add(dbConfig);
        this.queryRunner = new QueryRunner(dataSource);
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * 根据数据源key切换数据源
     *
     * @param key 数据源key
     * @return SelectJdbcUtils
     */
    public SelectJdbcUtils select(String key) {
        // The data source must be replaced before getUrl runs, because getUrl opens a connection
        // from it. That URL is then mapped back to a driver class to reset the dialect, so each
        // switch costs one connection open and close.
        this.dataSource = DataSourceUtils.getDataSource(key);
        this.queryRunner = new QueryRunner(dataSource);
        try {
            changeDB(DBHelper.getDriverClassName(getUrl()));
        } catch (SQLException e) {
            logger.error("change db error! key:{}", key, e);
            throw new DBException(e);
        }
        return this;
    }

    /**
     * 连接db 进行查询
     *
     * @param dbConfig db配置
     * @return SelectJdbcUtils
     */
    public SelectJdbcUtils select(DBConfig dbConfig) {
        // Dialect first, then the config is registered with DataSourceUtils and a fresh
        // QueryRunner wraps the result.
        changeDB(dbConfig.getDriverClassName());
        this.dataSource = DataSourceUtils.add(dbConfig);
        this.queryRunner = new QueryRunner(dataSource);
        return this;
    }

    /**
     * Runs the statement once per row of params and returns one update count per row, in row
     * order.
     */
    public int[] batch(String sql, Object[][] params) {
        try {
            return queryRunner.batch(sql, params);
        } catch (SQLException e) {
            logger.error("batch error!", e);
            throw new DBException(e);
        }
    }

    /**
     * 查询记录总数
     *
     * @param sql SQL
     * @return 总数量
     */
    public Long count(String sql) {
        return count(sql, EMPTY_OBJECT);
    }

    /**
     * 查询记录总数
     *
     * @param sql    SQL
     * @param params 参数列表
     * @return 总数量
     */
    public Long count(String sql, Object... params) {
        try {
            // ScalarHandler reads the first column of the first row. A driver's BigDecimal or
            // Integer for COUNT(*) = 12 becomes 12L through longValue, and no row (null) gives -1.
            Number num = queryRunner.query(sql, new ScalarHandler<Number>(), params);
            return num != null ? num.longValue() : -1L;
        } catch (SQLException e) {
            logger.error("count error!", e);
            throw new DBException(e);
        }
    }

    /**
     * A type Reflect.isPrimitive accepts gets the first column of the first row. Any other type
     * gets the first row mapped onto a new bean by a StrategyBeanProcessor with a HumpMatcher.
     */
    public <T> T get(Class<T> beanClass, String sql, Object... params) {
        try {
            return queryRunner.query(sql,
                    Reflect.isPrimitive(beanClass)
                            ? new ScalarHandler<T>()
                            : new BeanHandler<T>(beanClass, new BasicRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))),
                    params);
        } catch (SQLException e) {
            logger.error("get error!", e);
            throw new DBException(e);
        }
    }


    public <T> T get(String sql, ResultSetHandler<T> rsh) {
        return get(sql, rsh, EMPTY_OBJECT);
    }

    public <T> T get(String sql, ResultSetHandler<T> rsh, Object... params) {
        try {
            return queryRunner.query(sql, rsh, params);
        } catch (SQLException e) {
            logger.error("get error!", e);
            throw new DBException(e);
        }
    }


    /**
     * The caller owns the returned connection and must close it; getUrl does this with
     * try-with-resources.
     */
    public Connection getConnection() {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            logger.error("get connection error!", e);
            throw new DBException(e);
        }
    }

    /**
     * The dialect supplies the schema SQL, and tableName is bound as its only parameter.
     */
    public List<Schema> getTableSchema(String tableName) {
        return query(Schema.class, dialect.getTableSchema(), tableName);
    }

    public String getUrl() {
        // Each call opens and closes a connection just to read the metadata URL, so select(key)
        // and getTablesName each pay for one.
        try (Connection connection = getConnection()) {
            return connection.getMetaData().getURL();
        } catch (SQLException e) {
            logger.error("get db url error!", e);
            throw new DBException(e);
        }
    }

    /**
     * 根据数据库名称查询数据库表
     *
     * @param dataBaseName db名称
     * @return List<Table>
     */
    public List<Table> getTablesName(String dataBaseName) {
        // Only for mysql and sqlserver does the dialect's table SQL get dataBaseName bound. Other
        // database types run it with no parameters and ignore the argument.
        String dbType = DBHelper.getDbType(getUrl());
        if ("mysql".equals(dbType) || "sqlserver".equals(dbType)) {
            return query(Table.class, dialect.getTablesName(), dataBaseName);
        }
        return query(Table.class, dialect.getTablesName(), EMPTY_OBJECT);
    }

    /**
     * 获取当前数据库中的表
     *
     * @return List<Table>
     */
    public List<Table> getTablesName() {
        String url = getUrl();
        String dbType = DBHelper.getDbType(url);
        if ("mysql".equals(dbType) || "sqlserver".equals(dbType)) {
            // Same split as the overload above, but the database name is parsed from the
            // connection URL. That reuses the URL fetched once here instead of opening a second
            // connection.
            return query(Table.class, dialect.getTablesName(), DBHelper.getDbName(url));
        }
        return query(Table.class, dialect.getTablesName());
    }

    /**
     * 获取第一行数据的Map
     *
     * @param sql    SQL
     * @param params 参数列表
     * @return Map
     */
    public Map<String, Object> getMap(String sql, Object... params) {
        // Returns the first row as a map, or null when the query returns no rows. Unlike most
        // methods here, any Exception, not only SQLException, is wrapped in DBException.
        Map<String, Object> map = null;
        try {
            map = queryRunner.query(sql, mapHandler, params);
        } catch (Exception e) {
            logger.error("getMap error!", e);
            throw new DBException(e);
        }
        return map;
    }

    /**
     * 获取第一行数据的Map
     *
     * @param sql SQL
     * @return Map
     */
    public Map<String, Object> getMap(String sql) {
        return getMap(sql, EMPTY_OBJECT);
    }

    /**
     * 获取第一行数据的Map
     *
     * @param sql    SQL
     * @param rsh    结果处理器
     * @param params 参数列表
     * @return Map
     */
    public Map<String, Object> getMap(String sql, ResultSetHandler<Map<String, Object>> rsh, Object... params) {
        Map<String, Object> map = null;
        try {
            map = queryRunner.query(sql, rsh, params);
        } catch (Exception e) {
            logger.error("getMap error!", e);
            throw new DBException(e);
        }
        return map;
    }

    /**
     * 插入数据并返回自增主键值
     *
     * @param beanClass 实体类型
     * @param sql       SQL
     * @param params    参数列表
     * @return Long类型主键，无主键返回时为 -1
     */
    public <T> Long insertReturnKey(Class<T> beanClass, String sql, Object... params) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The dialect builds the statement for this bean class. Parameters are then bound in
            // order, the update is run, and generated keys are read from the same statement.
            connection = dataSource.getConnection();
            ps = dialect.createStatement(connection, sql, beanClass);
            JdbcUtils.fillStatement(ps, params);
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            // Returns on the first key row, taking column 1 as a string and parsing it. Key "57"
            // gives 57L, a non-numeric key ends in DBException, and no key row falls through to
            // -1.
            while (rs.next()) {
                return Long.parseLong(rs.getString(1));
            }
        } catch (Exception e) {
            logger.error("insertReturnKey error!", e);
            throw new DBException(e);
        } finally {
            // Runs on the early return as well, so the result set, statement and connection are
            // released on every path.
            JdbcUtils.dispose(rs, ps, connection);
        }
        return -1L;
    }

    public <T> Long insertReturnKey(String tableName, T entity) {
        // The SQL and its parameter array both come from SQLHelper for the given entity. A null
        // entity throws NullPointerException at getClass before any connection is opened.
        return insertReturnKey(entity.getClass(), SQLHelper.buildInsertSql(tableName, entity, false), SQLHelper.coverBean(entity, 1, false));
    }


    /**
     * 根据给定类型执行查询 - 将表中数据填入集合
     *
     * @param beanClass 对应类型
     * @param sql       SQL
     * @return List_Bean
     */
    public <T> List<T> query(Class<T> beanClass, String sql) {
        return query(beanClass, sql, EMPTY_OBJECT);
    }

    /**
     * 根据给定类型执行查询 - 将表中数据填入集合
     *
     * @param beanClass 对应类型
     * @param sql       SQL
     * @param params    参数列表
     * @return List_Bean
     */
    public <T> List<T> query(Class<T> beanClass, String sql, Object... params) {
        try {
            // For types Reflect.isPrimitive accepts, ColumnListHandler collects the first column
            // of every row. Other types map each row to a bean with the same processor as get. No
            // rows gives an empty list.
            return queryRunner.query(sql,
                    Reflect.isPrimitive(beanClass)
                            ? new ColumnListHandler<T>()
                            : new BeanListHandler<T>(beanClass, new BasicRowProcessor(new StrategyBeanProcessor(new HumpMatcher()))),
                    params);
        } catch (SQLException e) {
            logger.error("query error!", e);
            throw new DBException(e);
        }
    }

    /**
     * 查询多条记录 - 不支持返回固定类型
     *
     * @param sql SQL
     * @return List_Map
     */
    public List<Map<String, Object>> query(String sql) {
        return query(sql, EMPTY_OBJECT);
    }

    /**
     * 查询多条记录 - 不支持返回固定类型
     *
     * @param sql    SQL
     * @param params 参数列表
     * @return List_Map
     */
    public List<Map<String, Object>> query(String sql, Object... params) {
        List<Map<String, Object>> mapList = null;
        try {
            // Uses the shared static mapListHandler, so the lower-case setting chosen at class
            // load applies here.
            mapList = queryRunner.query(sql, mapListHandler, params);
        } catch (Exception e) {
            logger.error("query error!", e);
            throw new DBException(e);
        }
        return mapList;
    }

    /**
     * 查询多条记录
     *
     * @param sql SQL
     * @param rsh 结果处理器
     * @return List
     */
    public <T> List<T> query(String sql, ResultSetHandler<List<T>> rsh) {
        List<T> list = null;
        try {
            // Runs without a parameter array, so the SQL must contain no placeholders.
            list = queryRunner.query(sql, rsh);
        } catch (Exception e) {
            logger.error("query error!", e);
            throw new DBException(e);
        }
        return list;
    }

    /**
     * 查询多条记录
     *
     * @param sql    SQL
     * @param rsh    结果处理器
     * @param params 参数列表
     * @return List
     */
    public <T> List<T> query(String sql, ResultSetHandler<List<T>> rsh, Object... params) {
        try {
            return queryRunner.query(sql, rsh, params);
        } catch (SQLException e) {
            logger.error("query error!", e);
            throw new DBException(e);
        }
    }


    /**
     * 带分页的查询
     *
     * @param beanClass   返回类型
     * @param sql         SQL
     * @param pageSize    每页条数
     * @param currentPage 当前页
     * @param params      参数列表
     * @return List_Bean
     */
    public <T> List<T> query_limit(Class<T> beanClass, String sql, int pageSize, int currentPage, Object... params) {
        // Zero passes the check despite the message; only a negative pageSize or currentPage
        // throws, before any SQL runs. The field dialect rewrites the SQL, which then goes through
        // the bean-list query above.
        if (pageSize >= 0 && currentPage >= 0) {
            return query(beanClass, dialect.createPageSql(sql, pageSize, currentPage), params);
        } else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }

    /**
     * 带分页的查询
     *
     * @param sql         SQL
     * @param pageSize    每页条数
     * @param currentPage 当前页
     * @param params      参数列表
     * @return List_Map
     */
    public List<Map<String, Object>> query_limit(String sql, int pageSize, int currentPage, Object... params) {
        if (pageSize >= 0 && currentPage >= 0) {
            // Same check as the bean version, but rows come back as maps through the shared list
            // handler.
            return query(dialect.createPageSql(sql, pageSize, currentPage), params);
        } else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }

    /**
     * 带分页的查询
     *
     * @param dialect     数据库方言
     * @param beanClass   返回类型
     * @param sql         SQL
     * @param pageSize    每页条数
     * @param currentPage 当前页
     * @param params      参数列表
     * @return List_Bean
     */
    public <T> List<T> query_limit(Dialect dialect, Class<T> beanClass, String sql, int pageSize, int currentPage,
                               Object... params) {
        if (pageSize >= 0 && currentPage >= 0) {
            // The dialect parameter shadows the field, so the instance's own dialect is ignored
            // here. The page SQL is built twice, once for the debug log and once to run.
            logger.debug(dialect.createPageSql(sql, pageSize, currentPage));
            return query(beanClass, dialect.createPageSql(sql, pageSize, currentPage), params);
        } else {
            throw new IllegalArgumentException("Illegal parameter of 'pageSize' or 'currentPage', Must be positive.");
        }
    }


    /**
     * 查询多条记录 - 不支持返回固定类型
     *
     * @param sql    SQL
     * @param rsh    结果处理器
     * @param params 参数列表
     * @return List_Map
     */
    public List<Map<String, Object>> queryMap(String sql, ResultSetHandler<List<Map<String, Object>>> rsh, Object... params) {
        List<Map<String, Object>> list = null;
        try {
            // Runs with the caller's handler; any Exception becomes DBException.
            list = queryRunner.query(sql, rsh, params);
        } catch (Exception e) {
            logger.error("queryMap error!", e);
            throw new DBException(e);
        }
        return list;
    }

    /**
     * 执行修改、插入、删除SQL
     *
     * @param sql    SQL
     * @param params 变量
     * @return 受影响的行数
     */
    public int execute(String sql, Object... params) {
        try {
            // QueryRunner.update returns the affected row count, for example 3 when a DELETE
            // removes three rows.
            return queryRunner.update(sql, params);
        } catch (SQLException e) {
            logger.error("update error!", e);
            throw new DBException(e);
        }
    }


    /**
     * 根据实体对象自动生成修改SQL并执行 - 注意，该操作不忽略null值
     *
     * @param entity 实体对象
     * @return 受影响的行数
     */
    public <T> int updateEntity(String tableName, T entity) {
        // Passes checkNull false, the mode that keeps null fields.
        return updateEntity(tableName, entity, false);
    }

    /**
     * 根据实体对象自动生成修改SQL并执行
     *
     * @param entity    实体对象
     * @param checkNull 是否忽略null字段 false 为不忽略 、 true 为忽略
     * @return 受影响的行数
     */
    public <T> int updateEntity(String tableName, T entity, boolean checkNull) {
        int count = -1;
        try {
            // The statement and its parameters are both built from the same entity and checkNull
            // flag, and the statement runs once on the instance's runner.
            count = queryRunner.update(SQLHelper.buildUpdateSql(tableName, entity, checkNull),
                    SQLHelper.coverBean(entity, 0, checkNull));
        } catch (SQLException e) {
            logger.error("update error!", e);
            throw new DBException(e);
        }
        return count;
    }
}
