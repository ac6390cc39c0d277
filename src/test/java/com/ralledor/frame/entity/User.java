/*
 * Test entity for fw_user, used by the DAO, transaction and JDBC tests to exercise the mapping
 * annotations. Ids are generated, the dept title is joined in, note is kept out of SQL, and the
 * date is held as text.
 */
package com.ralledor.frame.entity;

import com.ralledor.frame.annotation.AutoIncrement;
import com.ralledor.frame.annotation.DateFormat;
import com.ralledor.frame.annotation.Join;
import com.ralledor.frame.annotation.Table;
import com.ralledor.frame.annotation.Transient;
import com.ralledor.frame.annotation.Trim;

/**
 * A caller's entity: table fw_user, generated key, a joined dept title, a transient note.
 */
@Table("fw_user")
@Trim
public class User {
	@AutoIncrement
	private Long id;
	private String name;
	private Integer age;
	private Long deptId;
	/**
	 * Filled from fw_dept.title for the dept whose id equals deptId. fw_user has no column of this
	 * name.
	 */
	@Join(table = Dept.class, fieldName = "deptId", joinColumn = "title")
	private String deptTitle;
	/**
	 * fw_user has no note column, so the field is excluded from mapping.
	 */
	@Transient
	private String note;
	/**
	 * Held as a String although the column is datetime or timestamp. The annotation governs the
	 * conversion.
	 */
	@DateFormat
	private String createdAt;

	public User() {
	}

	/**
	 * Leaves id null so an insert takes the generated key.
	 */
	public User(String name, Integer age, Long deptId) {
		this.name = name;
		this.age = age;
		this.deptId = deptId;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public Long getDeptId() { return deptId; }
	public void setDeptId(Long deptId) { this.deptId = deptId; }
	public String getDeptTitle() { return deptTitle; }
	public void setDeptTitle(String deptTitle) { this.deptTitle = deptTitle; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getCreatedAt() { return createdAt; }
	public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
}
