/*
 * Unit tests that build Query and SQLBuilder statements and compare the generated SQL text and the
 * bound parameters. They cover select, count, update and delete modes, examples, joins to other
 * tables, and dynamic conditions that drop out when their value is empty.
 */
package com.ralledor.frame.dao.buzz.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralledor.frame.annotation.Join;
import com.ralledor.frame.annotation.Table;
import com.ralledor.frame.dao.criterion.Example;
import com.ralledor.frame.dao.criterion.MatchMode;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.entity.Dept;
import com.ralledor.frame.entity.User;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * Criteria: the SQL text and parameters built from criteria, examples, orders and joins.
 */
public class QueryTest {

	@Table("fw_role")
	public static class Role {
		Long id;
		String label;
	}

	/**
	 * Has no table annotation, so its table is account; two fields join Dept through deptId and
	 * one joins Role through roleId.
	 */
	public static class Account {
		Long id;
		String name;
		Integer age;
		Long deptId;
		Long roleId;
		@Join(table = Dept.class, fieldName = "deptId", joinColumn = "title")
		String deptTitle;
		@Join(table = Dept.class, fieldName = "deptId")
		String title;
		@Join(table = Role.class, fieldName = "roleId", joinColumn = "label")
		String roleLabel;
	}

	/**
	 * getParams is private, so it is called through reflection to read the bound values in order.
	 */
	private static Object[] params(Query<?> query) throws Exception {
		Method getParams = Query.class.getDeclaredMethod("getParams");
		getParams.setAccessible(true);
		return (Object[]) getParams.invoke(query);
	}

	@Test
	public void selectWithExampleCriteriaOrdersAndTwoJoinedTables() throws Exception {
		Account example = new Account();
		example.name = "ann";
		Query<Account> query = new Query<Account>(Account.class, example)
				.add(Restrictions.disjunction().add(Restrictions.eq("age", 20)).add(Restrictions.isNull("age")))
				.add(Restrictions.in("account.id", 1, 2))
				.add(Restrictions.like("account.name", "an", MatchMode.START))
				.addOrder(new Order("account.id", OrderMode.DESC)).addOrder(new Order("age", OrderMode.ASC));
		// Both Dept fields share one join, aliased by the table name, while the Role join is
		// aliased fw_role_1; title names no joinColumn and so selects fw_dept.title. The example's
		// name comes first in the where clause, followed by the criteria in the order they were
		// added.
		String sql = "select account.*,fw_dept.title as dept_title,fw_dept.title as title,fw_role_1.label as role_label"
				+ " from account left outer join fw_dept fw_dept on account.dept_id=fw_dept.id"
				+ "  left outer join fw_role fw_role_1 on account.role_id=fw_role_1.id"
				+ " where account.name = ? and (age = ? or age is null) and account.id in (?, ?) and account.name like ?"
				+ " order by account.id desc, age asc";
		assertEquals(sql, query.getExecuteSql());
		// a second list() or get() builds the same joins
		assertEquals(sql, query.getExecuteSql());
		// Parameters follow the where order, and the START match turns an into an%.
		assertArrayEquals(new Object[] { "ann", 20, 1, 2, "an%" }, params(query));
	}

	@Test
	public void countUpdateAndDeleteStatements() throws Exception {
		// notIn with a single value renders as <>.
		assertEquals("select count(1) from fw_dept where title <> ?",
				new Query<Dept>(Dept.class, QueryMode.COUNT).add(Restrictions.notIn("title", "x")).getExecuteSql());

		Query<User> update = new Query<User>(User.class, QueryMode.UPDATE).set(Restrictions.eq("name", "bob"),
				Restrictions.eq("age", 3)).where(Restrictions.eq("id", 5), Restrictions.notIn("age", 1, 2));
		// The set values come before the where values, both in the SQL and in the parameters.
		assertEquals("update fw_user set name=?, age=? where id = ? and age not in (?, ?)", update.getExecuteSql());
		assertArrayEquals(new Object[] { "bob", 3, 5, 1, 2 }, params(update));
		Query<User> byExample = new Query<User>(User.class, new User("ann", null, null), QueryMode.UPDATE)
				.set(Restrictions.eq("age", 3)).where(Restrictions.eq("id", 5));
		// The example's non-null name, qualified by table, comes before the where criteria, with
		// the set value first among the parameters.
		assertEquals("update fw_user set age=? where fw_user.name = ? and id = ?", byExample.getExecuteSql());
		assertArrayEquals(new Object[] { 3, "ann", 5 }, params(byExample));
		// A set holding a conjunction rather than equalities is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> new Query<User>(User.class, QueryMode.UPDATE).set(Restrictions.conjunction()));

		assertEquals("delete from fw_user where fw_user.age = ?",
				new Query<User>(User.class, new User(null, 4, null), QueryMode.DELETE).getExecuteSql());
		// With neither an example nor criteria, the delete has no where clause.
		assertEquals("delete from fw_dept", new Query<Dept>(Dept.class, QueryMode.DELETE).getExecuteSql());
	}

	@Test
	public void exampleUsesEveryNonNullField() {
		Example example = Example.create(new User("ann", 30, null));
		// An example covers only non-null fields, in field order, and an all-null example gives
		// 1=1.
		assertEquals("(name = ? and age = ?)", example.toSqlString());
		assertArrayEquals(new Object[] { "ann", 30 }, example.getParameters());
		assertArrayEquals(new String[] { "name", "age" }, example.getPropertyNames());
		assertEquals("1=1", Example.create(new User()).toSqlString());
	}

	@Test
	public void sqlBuilderDropsEmptyDynamicConditions() {
		// dyAnd and dyOr drop every condition whose value is null or empty, likes included, and an
		// EXACT order is copied as written with no direction.
		SQLBuilder builder = new SQLBuilder()
				.dyAnd(Restrictions.eq("name", "ann"), Restrictions.eq("age", null), Restrictions.eq("title", ""),
						Restrictions.like("title", null, MatchMode.START))
				.dyOr(Restrictions.eq("a", 1), Restrictions.eq("b", ""), Restrictions.like("b", "", MatchMode.ANYWHERE),
						Restrictions.eq("c", 2))
				.addOrder(new Order("id", OrderMode.DESC)).addOrder(new Order("field(id, 3, 1)", OrderMode.EXACT));
		assertEquals("(name = ?) and (a = ? or c = ?) order by id desc, field(id, 3, 1)", builder.toStatementString());
		assertArrayEquals(new Object[] { "ann", 1, 2 }, builder.getParams());

		SQLBuilder empty = new SQLBuilder().dyAnd(Restrictions.eq("name", null));
		// When every dynamic condition drops, 1=1 and a trailing space stand in, and no parameters
		// are bound.
		assertEquals("1=1 ", empty.toStatementString());
		assertEquals(0, empty.getParams().length);
	}
}
