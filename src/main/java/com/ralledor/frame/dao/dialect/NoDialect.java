/*
 * Used when no database-specific SQL is available: metadata and paging requests fail with
 * NoImplException, while statement creation still works and firstRowString and the sequence
 * methods come from Dialect.
 */
package com.ralledor.frame.dao.dialect;

import com.ralledor.frame.exception.NoImplException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 无方言
 *
 */
public class NoDialect extends Dialect {

    @Override
    public String getTableSchema() {
        throw new NoImplException("Method getTableSchema Not yet implemented");
    }

    @Override
    public String getTablesName() {
        throw new NoImplException("Method getTablesName Not yet implemented");
    }

    @Override
    public String createPageSql(String querySql, Integer pageSize, Integer currentPage) {
        throw new NoImplException("Method getTablesName Not yet implemented");
    }

    @Override
    public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
        // Generated keys are requested generically, so inserts can still return keys without a
        // specific dialect.
        return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    }
}
