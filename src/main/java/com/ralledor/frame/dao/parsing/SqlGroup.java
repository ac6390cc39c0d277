/*
 * JAXB root for a sql file; FIELD access binds these package-private fields directly, the name
 * attribute and each sql child element in document order.
 */
package com.ralledor.frame.dao.parsing;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * sql.xml文件: &lt;sqlGroup name="user"&gt;&lt;sql id="byName"&gt;...&lt;/sql&gt;&lt;/sqlGroup&gt;
 */
@XmlRootElement(name = "sqlGroup")
@XmlAccessorType(XmlAccessType.FIELD)
class SqlGroup {
	@XmlAttribute
	String name;
	@XmlElement(name = "sql")
	List<SqlItem> sqlItems;
}
