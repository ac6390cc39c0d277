package com.ralledor.frame.dao.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralledor.frame.dao.Base;
import com.ralledor.frame.entity.Tables;
import com.ralledor.frame.entity.User;
import com.ralledor.frame.utils.JdbcUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 14: named SQL from the sql.xml files on the classpath.
 */
public class SQLParserTest {

	@Test
	public void statementsByGroupAndId() {
		assertEquals("select * from fw_user where name = ?", SQLParser.sql("user.byName"));
		assertEquals("select count(1) from fw_user", SQLParser.sql("user.count"));
		assertEquals("select title from fw_dept", SQLParser.sql("nameless-sql.xml.titles"));
		assertThrows(IllegalArgumentException.class, () -> SQLParser.sql("user.missing"));
	}

	@Test
	public void namedStatementRunsWithParameter() {
		Tables.createMySQL();
		Base.insert(new User("ann", 30, null), new User("bob", 20, null));
		List<User> users = JdbcUtils.query(User.class, SQLParser.sql("user.byName"), "bob");
		assertEquals(1, users.size());
		assertEquals(Integer.valueOf(20), users.get(0).getAge());
	}
}
