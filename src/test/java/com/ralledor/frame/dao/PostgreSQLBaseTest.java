/*
 * Runs entity operations against PostgreSQL by attaching a second data source from pg.properties
 * and making it current for the whole class. The default source is restored afterwards, so other
 * test classes still use the default.
 */
package com.ralledor.frame.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralledor.frame.dao.buzz.query.Order;
import com.ralledor.frame.dao.buzz.query.OrderMode;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.dao.dialect.PostgreSQLDialect;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.entity.Dept;
import com.ralledor.frame.entity.Tables;
import com.ralledor.frame.entity.User;
import com.ralledor.frame.model.schema.Schema;
import com.ralledor.frame.model.schema.Table;
import com.ralledor.frame.utils.JdbcUtils;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Inserts with generated keys, reads, counts and pages on the local PostgreSQL, attached as a
 * second data source.
 */
public class PostgreSQLBaseTest {

	@BeforeAll
	public static void usePostgreSQL() {
		// attach registers the source under pg, and use makes it current for every call that
		// follows, including the dialect check.
		Base.attach("pg", "pg.properties");
		Base.use("pg");
		Tables.createPostgreSQL();
	}

	@AfterAll
	public static void backToDefault() {
		Base.useDefault();
	}

	@Test
	public void entityJobsOnPostgreSQL() {
		assertTrue(JdbcUtils.getDialect() instanceof PostgreSQLDialect);
		Dept dept = Base.insert(new Dept("sales"));
		// The generated key is written back onto the entity on this database too.
		assertNotNull(dept.getId());
		User ann = Base.insert(new User("ann", 30, dept.getId()));
		assertEquals(dept.getId(), ann.getDeptId());
		Base.insert(Arrays.asList(new User("bob", 20, null), new User("cid", 25, null)));
		for (int i = 1; i <= 22; i++) {
			Base.insert(new User("u" + i, 50 + i, null));
		}

		assertEquals("sales", Base.getById(User.class, ann.getId()).getDeptTitle());
		assertEquals("bob", Base.getByExample(new User(null, 20, null)).getName());
		assertEquals("cid", Base.query(User.class).add(Restrictions.eq("age", 25)).addOrder(new Order("name", OrderMode.ASC)).list()
				.get(0).getName());
		// One user, two from the list and 22 from the loop make 25.
		assertEquals(25, Base.count(User.class));
		// PostgreSQL reports the label deptId as deptid
		assertEquals(dept.getId(), JdbcUtils.get(User.class, "select dept_id as deptId from fw_user where name = ?", "ann")
				.getDeptId());
		assertTrue(Base.existsById(User.class, ann.getId()));

		// 25 users at 10 per page leave 5 on page 3, for 3 pages in all.
		PageList<User> third = Base.query(User.class, new Page(3, 10));
		assertEquals(5, third.getDatas().size());
		assertEquals(3, third.getPage().getTotalPage());
		assertEquals(1, Base.query(new Page(1, 10), new User("u7", null, null)).getDatas().size());

		// Index 1 is the second column of fw_user, name, reported as character varying of length
		// 20 and nullable Y.
		Schema name = JdbcUtils.getTableSchema("fw_user").get(1);
		assertEquals(Arrays.asList("name", "character varying", "20", "Y"),
				Arrays.asList(name.getColumnName(), name.getDataType(), name.getDataLength(), name.getNullable()));
		boolean found = false;
		// The listing holds every table, so the loop only checks that fw_user is among them.
		for (Table table : JdbcUtils.getTablesName()) {
			found |= "fw_user".equals(table.getTableName());
		}
		assertTrue(found);
	}
}
