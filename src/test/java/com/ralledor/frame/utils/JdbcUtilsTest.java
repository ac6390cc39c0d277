/*
 * Runs JdbcUtils and Base against a local MariaDB default source and PostgreSQL sources. Covered
 * are source switching, plain SQL into beans, values, maps, counts and pages, stored procedures,
 * schema lookups, a JNDI-bound source, the deprecated SelectJdbcUtils helpers and statement
 * logging through log4jdbc. Before each test fw_user is recreated with ann (30, dept 1), bob (20,
 * dept 2) and cid (40, no dept), who get ids 1, 2 and 3. After each test the default source is
 * selected again, so a switch never carries into the next test. Most expected values below are
 * traced from these rows.
 */
package com.ralledor.frame.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralledor.frame.constants.Constants;
import com.ralledor.frame.constants.KeyType;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.dao.Base;
import com.ralledor.frame.dao.datasource.DataSourceManager;
import com.ralledor.frame.dao.dialect.MySQLDialect;
import com.ralledor.frame.dao.dialect.PostgreSQLDialect;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.entity.Tables;
import com.ralledor.frame.entity.User;
import com.ralledor.frame.logging.CapturingAppender;
import com.ralledor.frame.model.DBConfig;
import com.ralledor.frame.model.schema.Schema;
import com.ralledor.frame.model.schema.Table;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import net.sf.log4jdbc.ConnectionSpy;

import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Several data sources, plain SQL, stored procedures, schema, JNDI, the deprecated helpers and
 * show_sql logging against the local MariaDB and PostgreSQL.
 */
public class JdbcUtilsTest {

	@BeforeEach
	public void createTables() {
		Tables.createMySQL();
		Base.insert(new User("ann", 30, 1L), new User("bob", 20, 2L));
		Base.insert(new User("cid", 40, null));
	}

	@AfterEach
	public void backToDefault() {
		Base.useDefault();
	}

	@Test
	public void switchesDataSources() {
		// Registers a source named pg9 from pg.properties, which use then selects by name.
		Base.attach("pg9", "pg.properties");
		// a name built at run time finds the source
		Base.use(new StringBuilder("pg").append(9).toString());
		assertEquals("postgresql", JdbcUtils.getDbType());
		// An unknown name throws and leaves pg9 selected, as the dialect check that follows shows.
		assertThrows(IllegalArgumentException.class, () -> Base.use("nowhere"));
		assertTrue(JdbcUtils.getDialect() instanceof PostgreSQLDialect);
		Base.useDefault();
		assertEquals("mysql", JdbcUtils.getDbType());

		// The same DataSource object is registered under a second name, and changeDataSource
		// selects it by that name.
		DataSourceManager.add("pg9-again", DataSourceManager.getDataSource("pg9"));
		JdbcUtils.changeDataSource("pg9-again");
		assertEquals("postgresql", JdbcUtils.getDbType(JdbcUtils.getDataSource()));
		JdbcUtils.changeToDefaultDataSource();
		assertTrue(JdbcUtils.getDialect() instanceof MySQLDialect);
	}

	@Test
	public void plainSqlToBeansValuesAndCounts() {
		// Returns the number of affected rows: the single row named ann, now aged 31.
		assertEquals(1, JdbcUtils.execute("update fw_user set age = ? where name = ?", 31, "ann"));
		// Returns one count per parameter row. The null parameter inserts a NULL dept_id for eve.
		assertArrayEquals(new int[] { 1, 1 }, JdbcUtils.batch("insert into fw_user (name, dept_id) values (?, ?)",
				new Object[][] { { "dan", 3L }, { "eve", null } }));
		// Rows with a dept, in id order, are ann, bob and dan, with dept ids 1, 2 and 3. cid and
		// eve have none.
		List<User> users = JdbcUtils.query(User.class, "select * from fw_user where dept_id is not null order by id");
		assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(users.get(0).getDeptId(), users.get(1).getDeptId(),
				users.get(2).getDeptId()));
		// Ages below 35 are ann at 31 and bob at 20. cid is 40, and dan and eve have a null age,
		// which the comparison leaves out.
		assertEquals(Arrays.asList("ann", "bob"), JdbcUtils.query(String.class, "select name from fw_user where age < ? order by name", 35));
		assertEquals(Integer.valueOf(31), JdbcUtils.get(User.class, "select * from fw_user where name = ?", "ann").getAge());
		// No matching row gives null rather than an exception.
		assertNull(JdbcUtils.get(User.class, "select * from fw_user where name = ?", "zed"));
		// Five rows: the three seeded plus dan and eve.
		assertEquals(Long.valueOf(5), JdbcUtils.count("select count(1) from fw_user"));
		// A query that returns no row makes count give -1.
		assertEquals(Long.valueOf(-1), JdbcUtils.count("select age from fw_user where name = ?", "zed"));

		// Returns the generated id of the new row, used here to read it back.
		Long id = JdbcUtils.insertReturnKey(User.class, "insert into fw_user (name) values (?)", "fay");
		assertEquals("fay", JdbcUtils.get(String.class, "select name from fw_user where id = ?", id));
	}

	@Test
	public void plainSqlToMapsAndPages() {
		// The alias is upper case. The default map keys come out lower-cased, camel turns dept_id
		// into deptId, and normal keeps DEPT_ID as written. The value is a Long because dept_id is
		// bigint.
		String sql = "select dept_id as DEPT_ID from fw_user where name = ?";
		assertEquals(1L, JdbcUtils.getMap(sql, "ann").get("dept_id"));
		assertEquals(1L, JdbcUtils.getMap(KeyType.camel, sql, "ann").get("deptId"));
		assertEquals(1L, JdbcUtils.queryMap(KeyType.normal, sql, "ann").get(0).get("DEPT_ID"));
		assertEquals(1L, JdbcUtils.queryMap(sql, "ann").get(0).get("dept_id"));

		String all = "select name from fw_user order by id";
		// The arguments 2 and 2 select a window of the id-ordered rows that starts at cid, the
		// third row.
		assertEquals("cid", JdbcUtils.query_limit(User.class, all, 2, 2).get(0).getName());
		// Page 1 with two per page holds the first two rows, ann and bob.
		List<Map<String, Object>> page = JdbcUtils.query_limit_map(all, new Page(1, 2));
		assertEquals(Arrays.asList("ann", "bob"), Arrays.asList(page.get(0).get("name"), page.get(1).get("name")));
		// A negative first argument throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> JdbcUtils.query_limit(User.class, all, -1, 1));
	}

	@Test
	public void storedProcedures() {
		// Each procedure is dropped before it is created, so reruns start from a clean definition.
		JdbcUtils.execute("drop procedure if exists fw_older");
		JdbcUtils.execute("create procedure fw_older(in min_age int)"
				+ " select id, name, dept_id from fw_user where age > min_age order by id");
		JdbcUtils.execute("drop procedure if exists fw_count_older");
		JdbcUtils.execute("create procedure fw_count_older(in min_age int, out total int)"
				+ " select count(*) into total from fw_user where age > min_age");
		JdbcUtils.execute("drop procedure if exists fw_add");
		JdbcUtils.execute("create procedure fw_add(in user_name varchar(20)) insert into fw_user (name) values (user_name)");

		String older = "{call fw_older(?)}";
		// Users older than 25 are ann (30) and cid (40); call maps only the first row.
		assertEquals("ann", JdbcUtils.call(User.class, older, 25).getName());
		List<User> users = JdbcUtils.callList(User.class, older, 25);
		assertEquals(Arrays.asList("ann", "cid"), Arrays.asList(users.get(0).getName(), users.get(1).getName()));
		// With Long as the type, the first column, id, is read: 1 for ann and 3 for cid.
		assertEquals(Arrays.asList(1L, 3L), JdbcUtils.callList(Long.class, older, 25));
		assertEquals(1L, JdbcUtils.callMap(older, 25).get("dept_id"));
		assertEquals(1L, JdbcUtils.callMapList(KeyType.camel, older, 25).get(0).get("deptId"));
		// With a caller's handler the whole result set passes through it, giving two rows.
		assertEquals(2, JdbcUtils.call(older, new MapListHandler(), 25).size());
		// Only one argument is given for two placeholders. The result can only come from the out
		// parameter total, and only cid is older than 35.
		assertEquals(Integer.valueOf(1), JdbcUtils.call(Integer.class, "{call fw_count_older(?, ?)}", 35));

		// Called with no result type, the procedure runs only for its effect.
		JdbcUtils.call("{call fw_add(?)}", "dan");
		assertEquals(Long.valueOf(1), JdbcUtils.count("select count(1) from fw_user where name = ?", "dan"));
	}

	@Test
	public void schemaOfTablesAndDatabase() {
		Schema name = null;
		// Picks the name column out of the table's column descriptions.
		for (Schema column : JdbcUtils.getTableSchema("fw_user")) {
			if ("name".equals(column.getColumnName())) {
				name = column;
			}
		}
		assertEquals("fw_user", name.getTableName());
		assertEquals("varchar", name.getDataType());
		// Length is reported as text, and a nullable column reports Y.
		assertEquals("20", name.getDataLength());
		assertEquals("Y", name.getNullable());

		boolean found = false;
		for (Table table : JdbcUtils.getTablesName()) {
			found |= "fw_user".equals(table.getTableName());
		}
		assertTrue(found);
		// Naming the database test explicitly gives the same list as the current database.
		assertEquals(JdbcUtils.getTablesName().size(), JdbcUtils.getTablesName("test").size());
		assertEquals("mysql", JdbcUtils.getDbType());
		assertEquals("test", JdbcUtils.getDbName());

		// a URL with properties after the database name
		DBConfig config = new DBConfig();
		config.setName("mysql-props");
		config.setDriverClassName("com.mysql.jdbc.Driver");
		config.setUrl("jdbc:mysql://127.0.0.1:3306/test?useSSL=false");
		config.setUsername("root");
		config.setPassword("");
		@SuppressWarnings("deprecation")
		SelectJdbcUtils withProperties = new SelectJdbcUtils(config);
		assertEquals(JdbcUtils.getTablesName().size(), withProperties.getTablesName().size());
		// changeDataSource also accepts a DataSource object, not only a registered name.
		JdbcUtils.changeDataSource(withProperties.getDataSource());
		assertEquals(withProperties.getTablesName().size(), JdbcUtils.getTablesName().size());

		// Copies the system properties and turns on autoLowerCase. The originals are restored in
		// finally, so later tests see the old settings.
		Properties properties = NovaFrameContext.getSysProperties();
		Properties lowerCase = new Properties();
		lowerCase.putAll(properties);
		lowerCase.setProperty("autoLowerCase", "true");
		NovaFrameContext.setSysProperties(lowerCase);
		try {
			// With autoLowerCase on, the upper-case value FW_USER comes back as fw_user.
			Table table = JdbcUtils.get(Table.class, "select 'FW_USER' as table_name");
			assertEquals("fw_user", table.getTableName());
		} finally {
			NovaFrameContext.setSysProperties(properties);
		}
	}

	@Test
	public void jndiSourceWithEnvironmentPrefix() throws Exception {
		Context context = new InitialContext();
		// Bound under java:comp/env/ but configured as jdbc/frame, so the wrapper must add the
		// environment prefix when it looks the name up.
		context.bind("java:comp/env/jdbc/frame", DataSourceManager.getDefaultDataSource());
		Properties properties = new Properties();
		properties.setProperty("jndiName", "jdbc/frame");
		assertSame(DataSourceManager.getDefaultDataSource(), Constants.getDataSourceWrapper("jndi").create(properties));
		properties.setProperty("jndiName", "jdbc/none");
		// A name with nothing bound fails as ExceptionInInitializerError.
		assertThrows(ExceptionInInitializerError.class, () -> Constants.getDataSourceWrapper("jndi").create(properties));
	}

	/**
	 * Bean for the one-column fw_only_pg table, filled through its label setter.
	 */
	public static class Label {
		private String label;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void deprecatedHelpersReadTheSelectedSource() {
		DBConfig config = new DBConfig();
		config.setName("pg18");
		config.setDriverClassName("org.postgresql.Driver");
		config.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
		config.setUsername("root");
		config.setPassword("");
		// A deprecated helper bound to its own PostgreSQL config named pg18. Its calls go to that
		// source, not the current one.
		SelectJdbcUtils pg = new SelectJdbcUtils(config);
		pg.execute("drop table if exists fw_only_pg");
		pg.execute("create table fw_only_pg (label varchar(10))");
		pg.execute("insert into fw_only_pg (label) values (?)", "pg row");
		assertEquals("pg row", pg.query(Label.class, "select label from fw_only_pg").get(0).getLabel());
		// select finds the pg18 source by a name built at run time, so the config above made it
		// findable by name.
		assertEquals("pg row", new SelectJdbcUtils().select(new StringBuilder("pg").append(18).toString())
				.get(Label.class, "select label from fw_only_pg").getLabel());
		assertEquals(Long.valueOf(1), pg.count("select count(1) from fw_only_pg"));

		// DataSourceUtils resolves the same name to the PostgreSQL source.
		assertEquals("postgresql", JdbcUtils.getDbType(DataSourceUtils.getDataSource("pg18")));
	}

	@Test
	public void showSqlLogsEachStatement() throws Exception {
		// Connections come wrapped in log4jdbc's ConnectionSpy. freeConnection in finally returns
		// the connection even if the check fails.
		Connection connection = JdbcUtils.getConnection();
		try {
			assertTrue(connection instanceof ConnectionSpy);
		} finally {
			JdbcUtils.freeConnection(connection);
		}
		CapturingAppender appender = new CapturingAppender();
		// log4jdbc writes each statement to the jdbc.sqlonly logger. The appender is removed in
		// finally so it does not outlive this test.
		Logger.getLogger("jdbc.sqlonly").addAppender(appender);
		try {
			JdbcUtils.count("select count(1) from fw_user where age > ?", 25);
		} finally {
			Logger.getLogger("jdbc.sqlonly").removeAppender(appender);
		}
		// The logged statement has its ? replaced by the bound value 25.
		assertTrue(appender.events.get(0).getRenderedMessage().contains("select count(1) from fw_user where age > 25"));
	}
}
