/*
 * Pairs a column with a property when the names are equal ignoring case; a null column or property
 * gives false.
 */
package com.ralledor.frame.extension.dbutils.matcher;

/**
 * 匹配列名和属性名是否相同（忽略大小写）
 */
public class EqualsIgnoreCaseMatcher implements Matcher {

    @Override
    public boolean match(String columnName, String propertyName) {
        if (columnName == null) {
            return false;
        } else {
            return columnName.equalsIgnoreCase(propertyName);
        }
    }

}
