package com.ralledor.frame.extension.dbutils;

import com.ralledor.frame.dao.DBHelper;
import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.utils.JdbcUtils;
import com.ralledor.frame.utils.Reflect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.AbstractQueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

/**
 * 基于原生JDBC的存储过程调用器
 */
public class CallRunner extends AbstractQueryRunner {
    
    
    /**
     * Shared empty argument array for procedures without inputs. With it, the output parameter
     * registers at index 1.
     */
    private static Object[] EMPTY_OBJECT = new Object[]{};

    /**
     * Constructor for CallRunner.
     */
    public CallRunner() {
    }

    /**
     * Constructor for CallRunner.
     *
     * @param pmdKnownBroken Some drivers don't support
     * {@link java.sql.ParameterMetaData#getParameterType(int) }; if
     * <code>pmdKnownBroken</code> is set to true, we won't even try it; if
     * false, we'll try it, and if it breaks, we'll remember not to use it
     * again.
     */
    public CallRunner(boolean pmdKnownBroken) {
        super(pmdKnownBroken);
    }

    /**
     * Constructor for CallRunner.
     *
     * @param ds The <code>DataSource</code> to retrieve connections from.
     */
    public CallRunner(DataSource ds) {
        super(ds);
    }

    /**
     * Constructor for CallRunner.
     *
     * @param ds The <code>DataSource</code> to retrieve connections from.
     * @param pmdKnownBroken Some drivers don't support
     * {@link java.sql.ParameterMetaData#getParameterType(int) }; if
     * <code>pmdKnownBroken</code> is set to true, we won't even try it; if
     * false, we'll try it, and if it breaks, we'll remember not to use it
     * again.
     */
    public CallRunner(DataSource ds, boolean pmdKnownBroken) {
        super(ds, pmdKnownBroken);
    }
    
    /**
     * Call a stored procedure without output parameters.
     * @param conn The connection to use for the Call
     * @param sql The SQL to execute.
     * @param params The query replacement parameters.
     * @throws SQLException if a database access error occurs
     */
    public void call (Connection conn, String sql, Object... params) throws SQLException {
        call(conn, false, sql, params);
    }
    
    /**
     * Call a stored procedure with one output parameter.
     * @param conn The connection to use for the Call
     * @param type The Java type of the output parameter.
     * @param sql The SQL to execute.
     * @param rsh The handler that will transform the output into a meaningful return type.
     * @param params The query replacement parameters.
     * @return Transformed output.
     * @throws SQLException if a database access error occurs
     */
    public <T> T call (Connection conn, Class<?> type, String sql, ResultSetHandler<T> rsh, Object... params) throws SQLException {
        return call(conn, false, type, sql, rsh, params);
    }
    
    /**
     * Call a stored procedure with no parameters; return a ResultSet.
     * @param conn The connection to use for the Call
     * @param type The Java type of the output parameter.
     * @param sql The SQL to execute.
     * @param rsh The handler that will transform the output into a meaningful return type.
     * @return Transformed output.
     * @throws SQLException if a database access error occurs
     */
    public <T> T call (Connection conn, Class<T> type, String sql, ResultSetHandler<T> rsh) throws SQLException {
    	return call(conn, false, type, sql, rsh, EMPTY_OBJECT);
    }
    
    /**
     * Call a stored procedure with one output parameter.
     * @param sql The SQL to execute.
     * @param type The Java type of the output parameter.
     * @param rsh The handler that will transform the output into a meaningful return type.
     * @param params The query replacement parameters.
     * @return Transformed output.
     * @throws SQLException if a database access error occurs
     */
    public <T> T call (String sql, Class<T> type, ResultSetHandler<T> rsh, Object... params) throws SQLException {
        // The connection comes from the DataSource. Passing true makes the call close it
        // afterwards.
        Connection conn = prepareConnection();
        return call(conn, true, type, sql, rsh, params);
    }
    
    /**
     * Call a stored procedure with no parameters; returns a ResultSet.
     * @param sql The SQL to execute.
     * @param type The Java type of the output parameter.
     * @param rsh The handler that will transform the output into a meaningful return type.
     * @return Transformed output.
     * @throws SQLException if a database access error occurs
     */
    public <T> T call (String sql, Class<T> type, ResultSetHandler<T> rsh) throws SQLException {
        Connection conn = prepareConnection();
    	return call(conn, true, type, sql, rsh, EMPTY_OBJECT);
    }

	/**
	 * Primitive-like types are read as a single scalar output parameter. Otherwise the rows come
	 * from an Oracle cursor output or, on other databases, from the query result.
	 */
	private <T> T call(Connection conn, boolean closeConn, Class<?> type, String sql, ResultSetHandler<T> rsh, Object... params)
            throws SQLException {
        CallableStatement stmt = null;
        ResultSet rs = null;
        T result = null;
        
        // 输出参数位于所有输入参数之后
        int outParameterIndex = params.length + 1;
        
        try {
            stmt = this.prepareCall(conn, closeConn, sql);
            JdbcUtils.fillStatement(stmt, params);
            // A null type takes the result-set branch, so rsh must be non-null whenever type is
            // null or non-primitive.
            if (type != null && Reflect.isPrimitive(type)) {
                // With two inputs bound at 1 and 2, the output registers at 3.
                stmt.registerOutParameter(outParameterIndex, SQLHelper.getSqlType(type));
                stmt.execute();
                result = (T) stmt.getObject(outParameterIndex);
            } else {
                // The database kind is derived from the connection URL and compared
                // case-sensitively with "oracle".
                String dbType = DBHelper.getDbType(conn.getMetaData().getURL());
                if (dbType.equals("oracle")) {
                    // Oracle游标类型（OracleTypes.CURSOR）
                    stmt.registerOutParameter(outParameterIndex, -10);
                    stmt.execute();
                    // On Oracle, the rows are read from the cursor output parameter instead of
                    // from executeQuery.
                    rs = (ResultSet) stmt.getObject(outParameterIndex);
                } else {
                    // Other databases must return the rows as the call's own query result.
                    rs = this.wrap(stmt.executeQuery());
                }
                result = rsh.handle(rs);
            }

        } catch (SQLException e) {
            // rethrow always throws, so no partial result is returned after a failure.
            this.rethrow(e, sql, params);
        } finally {
            // The nested finally closes the statement and the connection even if closing the
            // result set throws.
            try {
                this.close(rs);
            } finally {
                this.close(stmt);
                // Only connections this runner opened are closed. A connection supplied by the
                // caller stays open.
                if (closeConn) {
                    this.close(conn);
                }
            }
        }

        return result;
    }
    
    
    /**
     * Variant without an output parameter. Anything the procedure returns is ignored.
     */
    private void call(Connection conn, boolean closeConn, String sql,
            Object... params) throws SQLException {
        CallableStatement stmt = null;

        try {
            stmt = this.prepareCall(conn, closeConn, sql);
            JdbcUtils.fillStatement(stmt, params);
            stmt.execute();
        } catch (SQLException e) {
            this.rethrow(e, sql, params);
        } finally {
            this.close(stmt);
            if(closeConn) {
                this.close(conn);
            }
        }
    }
    
    /**
     * Prepare the given callable statement.
     * This method may be overridden by subclasses to do not create a
     * <code>CallableStatement</code> but rather another kind of callable statement.
     * This is guaranteed to be called by the <code>call</code> method before executing
     * .<p>
     * The default implementation creates a normal JDBC CallableStatement.
     * @param sql the SQL statement to prepare
     * @return the prepared statement
     * @throws java.sql.SQLException if a database access error occurs
     */
    protected CallableStatement prepareCall(
        Connection conn, boolean closeConn, String sql) throws SQLException {
        // A null connection is rejected without closing anything.
        if (conn == null) {
            throw new SQLException("Null connection");
        }
        if (sql == null) {
            // A connection owned by the runner is closed before the SQL is rejected.
            if (closeConn) {
                close(conn);
            }
            throw new SQLException("Null SQL statement");
        }
        // Case-insensitive substring check: any SQL containing "call", e.g. "{call p(?)}", passes;
        // anything else is rejected.
        if(sql.toUpperCase().indexOf("CALL") == -1) {
            if (closeConn) {
                close(conn);
            }
            throw new SQLException("Not a callable statement");
        }

        return conn.prepareCall(sql);
    }

}
