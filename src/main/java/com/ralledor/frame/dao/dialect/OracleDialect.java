/*
 * Produces Oracle SQL by wrapping queries in ROWNUM-limited subselects for paging, reading table
 * and column metadata from the USER_ dictionary views, and drawing sequence values from dual.
 * firstRowString reuses the paging path with a one-row first page. Prepared statements return the
 * entity's primary key column, whose name is resolved through SQLHelper and converted to
 * underscore form.
 */
package com.ralledor.frame.dao.dialect;

import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.exception.DBException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Oracle 方言
 *
 */
public class OracleDialect extends Dialect {

	private static final Log logger = Logs.get();

	@Override
	public String firstRowString(String sql) {
		return createPageSql(sql, 1, 1);
	}

	@Override
    public String createPageSql(String sql, Integer pageSize, Integer currentPage) {
		boolean isForUpdate;
        // Bounds are 1-based and inclusive: page 2 of 10 gives start 11 and end 20.
        int start = (currentPage-1) * pageSize + 1;
        if(pageSize<=0){
            pageSize = Integer.MAX_VALUE;
        }
        int end = currentPage * pageSize;
		sql = sql.trim();
        boolean hasOffset = currentPage>1;
        String forUpdateClause = null;
        isForUpdate = false;
        // The last "for update", matched case-insensitively, is cut off and re-appended after the
        // wrapper so that it ends the outer statement. The cut also drops the one character just
        // before the clause.
        final int forUpdateIndex = sql.toLowerCase().lastIndexOf("for update");
        if ( forUpdateIndex > -1 ) {
            forUpdateClause = sql.substring( forUpdateIndex );
            sql = sql.substring( 0, forUpdateIndex-1 );
            isForUpdate = true;
        }

        final StringBuilder pagingSelect = new StringBuilder( sql.length()+100 );
        // Only pages past the first need the row_ alias and the rownum_ column for the lower
        // bound. Page 1 becomes select * from ( sql ) where rownum <= end, so firstRowString
        // yields rownum <= 1.
        if (hasOffset) {
            pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");
        }
        else {
            pagingSelect.append("select * from ( ");
        }
        pagingSelect.append(sql);
        if (hasOffset) {
            pagingSelect.append(" ) row_ where rownum <= " + end +") where rownum_ > = " +start);
        }
        else {
            pagingSelect.append(" ) where rownum <= " +end);
        }

        if ( isForUpdate ) {
            pagingSelect.append( ' ' );
            pagingSelect.append( forUpdateClause );
        }

        return pagingSelect.toString();
    
	}
	
	@Override
	public String getTableSchema() {
		return "SELECT t.TABLE_NAME ,  t.COLUMN_NAME,  t.DATA_TYPE,  t.NULLABLE,  t.DATA_LENGTH,  c.COMMENTS COLUMN_COMMENT FROM USER_TAB_COLUMNS t RIGHT JOIN USER_COL_COMMENTS c ON c.COLUMN_NAME   =t.COLUMN_NAME AND c.TABLE_NAME   = t.TABLE_NAME WHERE t.TABLE_NAME = ?";
	}

	
	@Override
	public String getTablesName() {
		return "SELECT a.TABLE_NAME,   B.COMMENTS TABLE_COMMENT FROM user_tables a,   user_tab_comments b WHERE A.TABLE_NAME=B.TABLE_NAME ORDER BY TABLE_NAME";
	}


	@Override
	public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
		// The key column is passed by name, so an entity without a resolvable primary key field
		// fails with DBException before any statement is prepared.
		String pkFieldName = StringUtils.underscoreName(SQLHelper.getPkFieldName(entity));
		logger.debug("pk field name:{}", pkFieldName);
		if(StringUtils.isNullOrEmpty(pkFieldName)) {
			throw new DBException("can not get pk field name from " + entity);
		}
		return connection.prepareStatement(sql, new String[]{pkFieldName});
	}

    @Override
    public boolean supportsSequences() {
        return true;
    }

    @Override
    public String getSequenceNextValString(String sequenceName) {
        // For a sequence named orders this yields select orders.nextval from dual.
        return "select " + getSelectSequenceNextValString( sequenceName ) + " from dual";
    }

    @Override
    public String getSelectSequenceNextValString(String sequenceName) {
        return sequenceName + ".nextval";
    }
}
