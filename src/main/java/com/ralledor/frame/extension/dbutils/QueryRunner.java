/*
 * Dbutils QueryRunner whose parameter binding is handed entirely to JdbcUtils.fillStatement, so
 * type handling follows that method instead of the superclass.
 */
package com.ralledor.frame.extension.dbutils;

import com.ralledor.frame.utils.JdbcUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 参数经JdbcUtils.fillStatement绑定的QueryRunner
 */
public class QueryRunner extends org.apache.commons.dbutils.QueryRunner {

    @Override
    public void fillStatement(PreparedStatement stmt, Object... params) throws SQLException {
        JdbcUtils.fillStatement(stmt, params);
    }
}
