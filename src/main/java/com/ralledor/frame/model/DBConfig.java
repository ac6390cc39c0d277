/*
 * Holds the settings for one data source: a name plus the JDBC driver class, URL, user and
 * password. They are plain mutable properties with no checks, and each starts as null until its
 * setter is called.
 */
package com.ralledor.frame.model;

/**
 * 数据源配置
 */
public class DBConfig {

	private String name;
	private String driverClassName;
	private String url;
	private String username;
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
