/*
 * Matches a column name to a property name, ignoring case, against either the property itself or
 * its underscore form, so USER_NAME and userName match; a null column never matches.
 */
package com.ralledor.frame.extension.dbutils.matcher;

import com.ralledor.frame.utils.StringUtils;

/**
 * 下划线列名匹配驼峰属性名（忽略大小写）, 如USER_NAME与user_name匹配userName; 与属性同名的列(如firstName, firstname)也匹配
 */
public class HumpMatcher implements Matcher {

    @Override
    public boolean match(String columnName, String propertyName) {
        return columnName != null && (columnName.equalsIgnoreCase(StringUtils.underscoreName(propertyName))
                || columnName.equalsIgnoreCase(propertyName));
    }
}
