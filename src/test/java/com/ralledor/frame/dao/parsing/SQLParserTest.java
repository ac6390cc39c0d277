/*
 * Looks up statements loaded from the sql.xml files on the classpath by a key made of group and id
 * joined with a dot.
 */
package com.ralledor.frame.dao.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Named SQL from the sql.xml files on the classpath.
 */
public class SQLParserTest {

	@Test
	public void statementsByGroupAndId() {
		assertEquals("select * from fw_user where name = ?", SQLParser.sql("user.byName"));
		assertEquals("select count(1) from fw_user", SQLParser.sql("user.count"));
		// This file's statements are keyed by its file name followed by the id.
		assertEquals("select title from fw_dept", SQLParser.sql("nameless-sql.xml.titles"));
		// An unknown id throws IllegalArgumentException rather than returning null.
		assertThrows(IllegalArgumentException.class, () -> SQLParser.sql("user.missing"));
	}
}
