/*
 * Generates SQL Server 2008+ SQL. First pages use TOP inserted after the leading SELECT, later
 * pages are delegated to SQLServer2005LimitHandler through a RowSelection, and metadata comes from
 * the sys catalog views. firstRowString asks for a one-row first page, so it always takes the TOP
 * path.
 */
package com.ralledor.frame.dao.dialect;

import com.ralledor.frame.dao.dialect.pagination.RowSelection;
import com.ralledor.frame.dao.dialect.pagination.SQLServer2005LimitHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SqlServer 2008+ 方言
 *
 */
public class SqlServer2008Dialect extends Dialect {
	
	@Override
	public String getTableSchema() {
		return "SELECT b.name AS table_name, CASE WHEN EXISTS (SELECT 1 FROM sysobjects WHERE xtype = 'PK' AND parent_obj = a.id AND name IN (SELECT name FROM sysindexes WHERE indid IN (SELECT indid FROM sysindexkeys WHERE id = a.id AND colid = a.colid))) THEN '1' ELSE '0' END AS 'is_pk', CASE WHEN COLUMNPROPERTY(a.id, a.name, 'IsIdentity') = 1 THEN '1' ELSE '0' END AS 'is_auto_increment', a.name AS 'column_name', c.name AS 'data_type', a. LENGTH AS 'byte', COLUMNPROPERTY(a.id, a.name, 'PRECISION') AS 'data_length', a.xscale AS 'scale', a.isnullable AS 'NULLABLE', ISNULL(e.text, '') AS 'default_value', cast(ISNULL(p.value, '') AS VARCHAR(1024)) AS 'column_comment' FROM sys.syscolumns AS a INNER JOIN sys.sysobjects AS b ON a.id = b.id INNER JOIN sys.systypes AS c ON a.xtype = c.xtype LEFT OUTER JOIN sys.syscomments AS e ON a.cdefault = e.id LEFT OUTER JOIN sys.extended_properties AS p ON a.id = p.major_id AND a.colid = p.minor_id WHERE (b.name = ?) AND (c.status <> '1') ORDER BY crdate";
	}

	@Override
	public String getTablesName() {
		return "Select name as table_name FROM SysObjects Where XType='U' ORDER BY Name ";
	}

    /**
     * Returns the index just past the first select keyword, or past select distinct when that
     * phrase starts at the same place, so that TOP lands after DISTINCT. The values 15 and 6 are
     * the lengths of the two phrases; for select a from t the result is 6.
     */
    public static int getAfterSelectInsertPoint(String sql) {
        final int selectIndex = sql.toLowerCase().indexOf( "select" );
        final int selectDistinctIndex = sql.toLowerCase().indexOf( "select distinct" );
        return selectIndex + ( selectDistinctIndex == selectIndex ? 15 : 6 );
    }

    @Override
    public String firstRowString(String sql) {
        return createPageSql(sql, 1, 1);
    }

    @Override
    public String createPageSql(String querySql, Integer pageSize, Integer currentPage) {
        // Page 1 skips the row-number rewrite, so select a from t with size 5 becomes select top 5
        // a from t. The size is not widened on this path and is used as given.
        if(currentPage==1){
            return new StringBuilder( querySql.length()+8 )
                    .append(querySql)
                    .insert(getAfterSelectInsertPoint(querySql), " top " + pageSize)
                    .toString();
        }else {
            // Later pages compute a 1-based start, so page 3 of 10 gives start 21 and end 31.
            int start = (currentPage-1) * pageSize + 1;
            if(pageSize<=0){
                pageSize = Integer.MAX_VALUE;
            }
            // Capped in long arithmetic, so an unlimited size cannot overflow into a negative end.
            int end = (int) Math.min((long) currentPage * pageSize + 1, Integer.MAX_VALUE);
            return new SQLServer2005LimitHandler(querySql,toRowSelection(start,end,end)).getProcessedSql();
        }
    }

    /**
     * The start goes in as first row, and the end value goes in as both max rows and fetch size.
     * SQLServer2005LimitHandler decides how these are read.
     */
    private RowSelection toRowSelection(int start,int offset,int limit){
        RowSelection rs = new RowSelection();
        rs.setFirstRow(start);
        rs.setMaxRows(offset);
        rs.setFetchSize(limit);
        return rs;
    }


	@Override
	public <T> PreparedStatement createStatement(Connection connection, String sql, Class<T> entity) throws SQLException {
		// Keys are requested generically, so the entity class is not used here.
		return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}
}
