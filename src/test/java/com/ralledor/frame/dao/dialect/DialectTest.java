/*
 * Checks, as exact strings, the SQL each dialect builds for paging and for fetching the first row.
 * It also covers sequence support, how the limit helper treats an unset RowSelection, and how a
 * JDBC URL maps to a database type and driver class. Dialects are looked up by driver class name
 * through Constants.getDialect. No database is contacted: every assertion compares generated text
 * or a thrown exception.
 */
package com.ralledor.frame.dao.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralledor.frame.constants.Constants;
import com.ralledor.frame.dao.DBHelper;
import com.ralledor.frame.dao.dialect.pagination.LimitHelper;
import com.ralledor.frame.dao.dialect.pagination.RowSelection;
import com.ralledor.frame.dao.dialect.pagination.SQLServer2005LimitHandler;
import com.ralledor.frame.exception.DialectException;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * Dialect SQL: paging and first-row SQL of each dialect, checked as text.
 */
public class DialectTest {

	/**
	 * Ends in an order by clause. The SQL Server cases fold it into a top clause; the other
	 * dialects leave it in place.
	 */
	private static final String SQL = "select * from t order by id";

	@Test
	public void mySQLAndPostgreSQLPages() {
		Dialect mysql = Constants.getDialect("com.mysql.jdbc.Driver");
		// Arguments are page size, then page number. Page 3 of size 10 gives offset (3 - 1) * 10 =
		// 20, and page 1 gives offset 0.
		assertEquals(SQL + " LIMIT 0,10", mysql.createPageSql(SQL, 10, 1));
		assertEquals(SQL + " LIMIT 20,10", mysql.createPageSql(SQL, 10, 3));
		assertEquals(SQL + " LIMIT 1", mysql.firstRowString(SQL));

		Dialect postgres = Constants.getDialect("org.postgresql.Driver");
		// PostgreSQL puts the count first and the offset after it, the reverse of MySQL's LIMIT
		// offset,count.
		assertEquals(SQL + " LIMIT 10 offset 0", postgres.createPageSql(SQL, 10, 1));
		assertEquals(SQL + " LIMIT 10 offset 20", postgres.createPageSql(SQL, 10, 3));
		assertEquals(SQL + " LIMIT 1", postgres.firstRowString(SQL));
	}

	@Test
	public void oraclePagesAndSequences() {
		Dialect oracle = Constants.getDialect("oracle.jdbc.driver.OracleDriver");
		assertEquals("select * from ( " + SQL + " ) where rownum <= 10", oracle.createPageSql(SQL, 10, 1));
		// For page 3 of 10 the inner bound is 3 * 10 = 30 and the outer bound is 20 + 1 = 21. The
		// assertion matches the text exactly, including the space inside "> =".
		assertEquals("select * from ( select row_.*, rownum rownum_ from ( " + SQL
				+ " ) row_ where rownum <= 30) where rownum_ > = 21", oracle.createPageSql(SQL, 10, 3));
		assertEquals("select * from ( " + SQL + " ) where rownum <= 1", oracle.firstRowString(SQL));
		// A trailing for update is taken off the inner statement and appended after the rownum
		// wrapper.
		assertEquals("select * from ( select * from t ) where rownum <= 10 for update",
				oracle.createPageSql("select * from t for update", 10, 1));

		assertTrue(oracle.supportsSequences());
		assertEquals("select seq_a.nextval from dual", oracle.getSequenceNextValString("seq_a"));
		// MySQL reports no sequence support, so asking it for next-value SQL throws
		// DialectException.
		assertFalse(new MySQLDialect().supportsSequences());
		assertThrows(DialectException.class, () -> new MySQLDialect().getSelectSequenceNextValString("seq_a"));
	}

	@Test
	public void sqlServerPagesThroughRowNumbers() {
		Dialect sqlServer = Constants.getDialect("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		// On the first page no row-number wrapper is needed; top 10 goes straight into the select.
		assertEquals("select top 10 * from t order by id", sqlServer.createPageSql(SQL, 10, 1));
		// For a distinct query, top is placed after distinct.
		assertEquals("select distinct top 1 name from t", sqlServer.firstRowString("select distinct name from t"));
		// Page 3 of 10 keeps row numbers 21 through 30: the filter is >= 21 and < 31, and the
		// inner top 31 bounds how many rows get numbered.
		assertEquals("select * from ( select inner_query.*, row_number() over (order by current_timestamp) __row_nr__"
				+ " from ( select top 31 * from t order by id ) inner_query ) query"
				+ " where __row_nr__ >= 21 and __row_nr__ < 31", sqlServer.createPageSql(SQL, 10, 3));
	}

	@Test
	public void limitHelperTreatsUnsetAsNoLimit() {
		// A fresh RowSelection has neither first row nor max rows set, so no limit applies and the
		// first row reads as 0.
		RowSelection selection = new RowSelection();
		SQLServer2005LimitHandler handler = new SQLServer2005LimitHandler(SQL, selection);
		assertFalse(LimitHelper.useLimit(handler, selection));
		// A null selection counts as having no first row.
		assertFalse(LimitHelper.hasFirstRow(null));
		assertEquals(0, LimitHelper.getFirstRow(selection));
		// Once first row 21 and max rows 31 are set, the limit is used and the first row counts as
		// present.
		selection.setFirstRow(21);
		selection.setMaxRows(31);
		assertTrue(LimitHelper.useLimit(handler, selection));
		assertTrue(LimitHelper.hasFirstRow(selection));
		// Max rows of 0 counts as unset.
		selection.setMaxRows(0);
		assertFalse(LimitHelper.hasMaxRows(selection));
	}

	@Test
	public void driverAndDialectFollowTheUrl() throws Exception {
		// Type and driver class follow the part of the URL after jdbc:.
		assertEquals("oracle", DBHelper.getDbType("jdbc:oracle:thin:@db:1521:orcl"));
		assertEquals("oracle.jdbc.driver.OracleDriver", DBHelper.getDriverClassName("jdbc:oracle:thin:@db:1521:orcl"));
		assertEquals("com.microsoft.sqlserver.jdbc.SQLServerDriver",
				DBHelper.getDriverClassName("jdbc:sqlserver://db;databaseName=test"));
		assertEquals("org.postgresql.Driver", DBHelper.getDriverClassName("jdbc:postgresql://db/test"));
		// An unknown URL kind and a driver class that cannot be loaded both surface as
		// SQLException.
		assertThrows(SQLException.class, () -> DBHelper.getDriverClassName("jdbc:nosuch://db/test"));
		assertThrows(SQLException.class, () -> DBHelper.loadDriverClass("no.such.Driver"));
		// The H2 driver has no dialect of its own and maps to NoDialect.
		assertTrue(Constants.getDialect("org.h2.Driver") instanceof NoDialect);
	}
}
