/*
 * Test entity for table fw_dept whose id is filled from the database's generated key on insert.
 * User reads title from it through its deptId join.
 */
package com.ralledor.frame.entity;

import com.ralledor.frame.annotation.AutoIncrement;
import com.ralledor.frame.annotation.Table;

@Table("fw_dept")
public class Dept {
	@AutoIncrement
	private Long id;
	private String title;

	public Dept() {
	}

	public Dept(String title) {
		this.title = title;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
