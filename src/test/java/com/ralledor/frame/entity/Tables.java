/*
 * Drops and recreates the fw_user and fw_dept test tables on whichever data source is current. The
 * MySQL and PostgreSQL variants differ only in how key columns generate ids and in the date column
 * type.
 */
package com.ralledor.frame.entity;

import com.ralledor.frame.utils.JdbcUtils;

/**
 * Creates the test tables anew on the current data source.
 */
public class Tables {

	public static void createMySQL() {
		// Both drops use if exists, so a database without the tables works too.
		JdbcUtils.execute("drop table if exists fw_user");
		JdbcUtils.execute("drop table if exists fw_dept");
		JdbcUtils.execute("create table fw_dept (id bigint auto_increment primary key, title varchar(20))");
		JdbcUtils.execute("create table fw_user (id bigint auto_increment primary key, name varchar(20), age int,"
				+ " dept_id bigint, created_at datetime)");
	}

	public static void createPostgreSQL() {
		JdbcUtils.execute("drop table if exists fw_user");
		JdbcUtils.execute("drop table if exists fw_dept");
		JdbcUtils.execute("create table fw_dept (id bigserial primary key, title varchar(20))");
		JdbcUtils.execute("create table fw_user (id bigserial primary key, name varchar(20), age int,"
				+ " dept_id bigint, created_at timestamp)");
	}
}
