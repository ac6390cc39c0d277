/*
 * Decides whether a result column name maps to a bean property name.
 */
package com.ralledor.frame.extension.dbutils.matcher;

/**
 * 查询结果行属性和bean属性的匹配器
 */
public interface Matcher {

    boolean match(String columnName, String propertyName);
}
