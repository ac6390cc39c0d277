/*
 * Integration tests that drive the Base facade against the local database the way a caller would.
 * Each test starts from freshly built tables holding one department, so user keys begin again at
 * 1. The later tests also call SQLHelper directly to check the statement text that the entity
 * annotations produce.
 */
package com.ralledor.frame.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralledor.frame.annotation.AutoIncrement;
import com.ralledor.frame.annotation.SEQ;
import com.ralledor.frame.annotation.Table;
import com.ralledor.frame.annotation.Transient;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.dao.buzz.JdbcBaseDAO;
import com.ralledor.frame.dao.buzz.query.Order;
import com.ralledor.frame.dao.buzz.query.OrderMode;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.dao.datasource.DataSourceManager;
import com.ralledor.frame.dao.dialect.MySQLDialect;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.entity.Dept;
import com.ralledor.frame.entity.Tables;
import com.ralledor.frame.entity.User;
import com.ralledor.frame.utils.JdbcUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Connecting, inserts, reads, counts, updates, deletes, pages, the generic DAO and the entity
 * annotations on the local MariaDB, through Base as a caller uses it.
 */
public class BaseTest {

	private Dept dept;

	/**
	 * Runs before every test: it rebuilds the tables and stores one department, which serves as
	 * the join target for deptTitle.
	 */
	@BeforeEach
	public void createTables() {
		Tables.createMySQL();
		dept = Base.insert(new Dept("sales"));
	}

	/**
	 * Keeps the list order, so the assertions that use it also check row order.
	 */
	private List<String> names(List<User> users) {
		List<String> names = new ArrayList<String>();
		for (User user : users) {
			names.add(user.getName());
		}
		return names;
	}

	@Test
	public void connectsFromSystemProperties() {
		// The URL from the context must match the pooled data source, and a MySQL URL must select
		// the MySQL dialect.
		assertEquals("jdbc:mysql://127.0.0.1:3306/test", NovaFrameContext.getUrl());
		assertEquals("jdbc:mysql://127.0.0.1:3306/test",
				((BasicDataSource) DataSourceManager.getDefaultDataSource()).getUrl());
		assertTrue(JdbcUtils.getDialect() instanceof MySQLDialect);
	}

	@Test
	public void insertSetsGeneratedKeys() {
		User ann = Base.insert(new User("ann", 30, dept.getId()));
		// The generated key is written back onto the entity; it is 1 because the user table was
		// just rebuilt.
		assertEquals(Long.valueOf(1), ann.getId());
		// The varargs insert adds bob and cid, and the collection insert returns the number of
		// rows stored, here 2.
		Base.insert(new User("bob", 20, null), new User("cid", 25, null));
		assertEquals(2, Base.insert(Arrays.asList(new User("dan", 40, null), new User("eve", 41, null))));
		// The row from insertIsNull keeps its null age, as the read below shows, which makes six
		// users in all.
		JdbcUtils.insertIsNull(Collections.singletonList(new User("fay", null, null)));
		assertEquals(6, Base.count(User.class));
		assertNull(Base.getByExample(new User("fay", null, null)).getAge());
		User gus = new User("gus", 29, null);
		// A preset id of 77 is not used: the row gets the next generated key, 7, and the entity is
		// updated to it.
		gus.setId(77L);
		assertEquals(Long.valueOf(7), Base.insert(gus).getId());
		assertEquals("gus", Base.getById(User.class, 7L).getName());
	}

	@Test
	public void readsByIdExampleCriteriaAndIds() {
		User ann = Base.insert(new User("ann", 30, dept.getId()));
		User bob = Base.insert(new User("bob", 20, null));
		Base.insert(new User("cid", 30, null));

		User read = Base.getById(User.class, ann.getId());
		assertEquals("ann", read.getName());
		// getById fills deptTitle from the joined department, while bob has no department, so his
		// title is null.
		assertEquals("sales", read.getDeptTitle());
		assertNull(Base.getById(User.class, bob.getId()).getDeptTitle());
		assertEquals("bob", Base.getByExample(new User("bob", null, null)).getName());
		assertEquals(3, Base.findAll(User.class).size());
		// findByExample matches every non-null field, here age 30, and returns ann then cid.
		assertEquals(Arrays.asList("ann", "cid"), names(Base.findByExample(new User(null, 30, null))));
		assertEquals(Arrays.asList("ann", "bob"), names(Base.find(User.class, ann.getId(), bob.getId()).list()));
		// The criteria pick age 30, and ordering by the qualified id column in descending order
		// puts cid before ann.
		assertEquals(Arrays.asList("cid", "ann"), names(Base.query(User.class).add(Restrictions.eq("age", 30))
				.addOrder(new Order("fw_user.id", OrderMode.DESC)).list()));
		// get returns the first row of the ordered result, and names in descending order give cid.
		assertEquals("cid", Base.query(User.class).addOrder(new Order("name", OrderMode.DESC)).get().getName());
	}

	@Test
	public void countsAndExists() {
		User ann = Base.insert(new User("ann", 30, null));
		Base.insert(new User("bob", 20, null));
		assertEquals(2, Base.count(User.class));
		// Only ann has age 30.
		assertEquals(1, Base.count(User.class, Restrictions.eq("age", 30)));
		assertEquals(1, Base.countByExample(new User("bob", null, null)));
		assertTrue(Base.exists(User.class, Restrictions.eq("name", "ann")));
		assertFalse(Base.exists(User.class, Restrictions.eq("name", "zed")));
		assertTrue(Base.existsByExample(new User(null, 20, null)));
		assertTrue(Base.existsById(User.class, ann.getId()));
		// No row has an id 100 past ann's.
		assertFalse(Base.existsById(User.class, ann.getId() + 100));
	}

	@Test
	public void updatesWholeNotNullAndByCriteria() {
		User ann = Base.insert(new User("ann", 30, dept.getId()));
		User bob = Base.insert(new User("bob", 20, null));

		// update writes every column, so the null age overwrites ann's 30.
		User whole = new User("anna", null, null);
		whole.setId(ann.getId());
		assertEquals(1, Base.update(whole));
		assertNull(Base.getById(User.class, ann.getId()).getAge());

		// updateNotNull skips null fields, so bob keeps his name while his age becomes 50.
		User partial = new User(null, 50, null);
		partial.setId(bob.getId());
		assertEquals(1, Base.updateNotNull(partial));
		assertEquals("bob", Base.getById(User.class, bob.getId()).getName());

		User first = new User(null, 61, null);
		first.setId(ann.getId());
		User second = new User(null, 62, null);
		second.setId(bob.getId());
		// Both entities are updated in one call, ending with ann at 61 and bob at 62.
		Base.updateNotNull(first, second);
		assertEquals(Integer.valueOf(62), Base.getById(User.class, bob.getId()).getAge());

		// updatex sets the name where age is 62, which matches only bob, while ann, at 61, keeps
		// anna.
		assertEquals(1, (int) Base.updatex(User.class).set(Restrictions.eq("name", "robert"))
				.where(Restrictions.eq("age", 62)).execute());
		assertEquals("robert", Base.getById(User.class, bob.getId()).getName());
		assertEquals("anna", Base.getById(User.class, ann.getId()).getName());
	}

	@Test
	public void deletesByCriteriaExampleIdsAndEntities() {
		User ann = Base.insert(new User("ann", 30, null));
		User bob = Base.insert(new User("bob", 20, null));
		User cid = Base.insert(new User("cid", 25, null));
		User dan = Base.insert(new User("dan", 26, null));
		Base.insert(new User("eve", 27, null));
		Base.insert(new User("fay", 28, null));

		assertEquals(1, Base.delete(User.class, Restrictions.eq("name", "ann")));
		assertEquals(1, Base.deleteByExample(new User("bob", null, null)));
		// Each example deletes its own row, for a total of 2.
		assertEquals(2, Base.deleteByExample(new User("cid", 25, null), new User("dan", 26, null)));
		assertEquals(2, Base.count(User.class));
		assertFalse(Base.existsById(User.class, cid.getId()));
		// ann, bob and dan are already gone, so nothing is removed and 0 comes back.
		assertEquals(0, Base.deleteById(User.class, ann.getId(), bob.getId(), dan.getId()));
		List<User> rest = Base.findAll(User.class);
		// Deleting a list of entities goes by their ids, and the two left, eve and fay, are
		// removed.
		assertEquals(2, Base.deleteById(rest));
		assertEquals(0, Base.count(User.class));
		// With no criteria on a table that is already empty, the count is 0.
		assertEquals(0, Base.delete(User.class));
	}

	@Test
	public void emptyIdsAndCollectionsAreRefused() {
		// Empty id lists and empty collections are refused with IllegalStateException, and a null
		// example with IllegalArgumentException.
		assertThrows(IllegalStateException.class, () -> Base.deleteById(User.class));
		assertThrows(IllegalStateException.class, () -> Base.deleteById(new ArrayList<User>()));
		assertThrows(IllegalStateException.class, () -> Base.insert(new ArrayList<User>()));
		assertThrows(IllegalArgumentException.class, () -> Base.query((User) null));
	}

	@Test
	public void pagesWithCounts() {
		// 25 users at 10 per page leave users 21 to 25 on page 3, so 5 rows and 3 pages.
		for (int i = 1; i <= 25; i++) {
			Base.insert(new User("u" + i, i, null));
		}
		PageList<User> third = Base.query(User.class, new Page(3, 10));
		assertEquals(5, third.getDatas().size());
		assertEquals(25, third.getPage().getTotalCount());
		assertEquals(3, third.getPage().getTotalPage());
		// Paging by example counts only matches; name matching is exact, so u17 does not count and
		// the total is 1.
		PageList<User> byExample = Base.query(new Page(1, 10), new User("u7", null, null));
		assertEquals(1, byExample.getPage().getTotalCount());
		assertEquals("u7", byExample.getDatas().get(0).getName());
	}

	public static class Ticket {
		private Long number;
		private String title;

		@SEQ(name = "ticket_seq")
		public Long getNumber() {
			return number;
		}
	}

	@Test
	public void seqOnAGetterMarksTheKeyWhereTheDialectHasNoSequences() {
		Ticket ticket = new Ticket();
		ticket.number = 5L;
		ticket.title = "t";
		// The key field, number, is found through the annotated getter, and with this dialect the
		// key is written into the insert like any other column.
		assertEquals("number", SQLHelper.getPkFieldName(Ticket.class));
		assertEquals("insert into ticket (number, title) values (?, ?)", SQLHelper.buildInsertSql("ticket", ticket, true));
		// Update keeps the key only in the where clause, and coverBean mode 0 lists the set values
		// and then the key, in that same order.
		assertEquals("update ticket set title=? where number=?", SQLHelper.buildUpdateSql("ticket", ticket, true));
		assertEquals(Arrays.asList("t", 5L), Arrays.asList(SQLHelper.coverBean(ticket, 0, true)));
	}

	/**
	 * Maps onto the fw_dept table; id is auto-increment, and shout is marked transient on its
	 * getter.
	 */
	@Table("fw_dept")
	public static class Badge {
		@AutoIncrement
		private Long id;
		private String title;
		private String shout;

		@Transient
		public String getShout() {
			return shout;
		}
	}

	@Test
	public void transientOnAGetterKeepsThePropertyOutOfTheSql() {
		Badge badge = new Badge();
		badge.title = "gold";
		badge.shout = "not a column";
		// The insert and the later example lookup both depend on shout staying out of the SQL,
		// since fw_dept has no such column.
		Base.insert(badge);
		assertTrue(Base.existsByExample(badge));
	}

	/**
	 * Binding the entity and key types is all this DAO needs.
	 */
	public static class UserDAO extends JdbcBaseDAO<User, Long> {
	}

	@Test
	public void genericDaoWorksForItsEntity() {
		UserDAO dao = new UserDAO();
		// The table name is resolved from the User entity.
		assertEquals("fw_user", dao.getTableName());
		User ann = dao.insert(new User("ann", 30, dept.getId()));
		dao.insert(new User("bob", 20, null), new User("cid", 25, null));
		assertEquals("sales", dao.getById(ann.getId()).getDeptTitle());
		assertEquals(3, dao.count());
		// bob was inserted right after ann into a fresh table, so ann's id plus one is bob's, and
		// both ids exist.
		assertEquals(2, dao.find(Arrays.asList(ann.getId(), ann.getId() + 1)).list().size());
		assertTrue(dao.existsById(ann.getId()));
		ann.setAge(31);
		assertEquals(1, dao.update(ann));
		// Sets bob's age to 1.
		assertEquals(1, (int) dao.updatex().set(Restrictions.eq("age", 1)).where(Restrictions.eq("name", "bob")).execute());
		// A page of size 2 over three users holds 2 rows.
		assertEquals(2, dao.query(new Page(1, 2)).getDatas().size());
		assertEquals(1, dao.delete(Restrictions.eq("name", "cid")));
		// cid is already deleted, so deleting ann and bob by id removes 2.
		assertEquals(2, dao.deleteById(ann.getId(), ann.getId() + 1));
		assertEquals(0, dao.count());
	}

	@Test
	public void mappingRulesOfTheAnnotations() {
		// A padded name, a note and deptTitle that are not columns, and a created_at text together
		// exercise the mapping rules.
		User ann = new User("  ann  ", 30, dept.getId());
		ann.setNote("not a column");
		ann.setDeptTitle("not a column either");
		ann.setCreatedAt("2024-05-06 07:08:09");
		// note and deptTitle never appear as columns, and the null id is left out of the insert.
		assertEquals("insert into fw_user (name, age, dept_id, created_at) values (?, ?, ?, ?)",
				SQLHelper.buildInsertSql("fw_user", ann, true));
		ann.setId(7L);
		assertEquals("update fw_user set name=?, age=?, dept_id=?, created_at=? where id=?",
				SQLHelper.buildUpdateSql("fw_user", ann, false));
		// Mode 0 gives the set values in column order, then the id, with the name kept padded as
		// given.
		assertEquals(Arrays.asList("  ann  ", 30, dept.getId(), "2024-05-06 07:08:09", 7L),
				Arrays.asList(SQLHelper.coverBean(ann, 0, false)));
		ann.setAge(null);
		// Passing true drops the null age from the set list.
		assertEquals("update fw_user set name=?, dept_id=?, created_at=? where id=?",
				SQLHelper.buildUpdateSql("fw_user", ann, true));
		// The delete conditions leave out both the null age and the key.
		assertEquals("delete from fw_user where name=? and dept_id=? and created_at=?",
				SQLHelper.buildDeleteSql("fw_user", ann, true));

		ann.setId(null);
		Base.insert(ann);
		User read = Base.getById(User.class, ann.getId());
		// created_at reads back unchanged, and the entity's name is read trimmed while the stored
		// column keeps its spaces, as the raw map query shows.
		assertEquals("2024-05-06 07:08:09", read.getCreatedAt());
		assertEquals("ann", read.getName());
		Map<String, Object> row = JdbcUtils.getMap("select name from fw_user where id = ?", ann.getId());
		assertEquals("  ann  ", row.get("name"));
	}
}
