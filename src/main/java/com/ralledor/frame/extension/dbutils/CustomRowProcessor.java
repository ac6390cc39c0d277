/*
 * Turns a result set row into a map whose keys are column labels rewritten by the chosen KeyType,
 * in column order; bean conversion stays with the superclass.
 */
package com.ralledor.frame.extension.dbutils;

import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.constants.KeyType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.BeanProcessor;

/**
 * map的key按KeyType转换的行处理器
 */
public class CustomRowProcessor extends BasicRowProcessor {

    /**
     * Shared instance giving lower-case keys.
     */
    public static final CustomRowProcessor ROW_PROCESSOR = new CustomRowProcessor(KeyType.lowerCase);

    private final KeyType keyType;

    public CustomRowProcessor(KeyType keyType) {
        this.keyType = keyType;
    }

    public CustomRowProcessor(BeanProcessor convert) {
        super(convert);
        // A custom bean processor comes with lower-case keys; no constructor takes both.
        this.keyType = KeyType.lowerCase;
    }

    @Override
    public Map<String, Object> toMap(ResultSet rs) throws SQLException {
        Map<String, Object> result = Maps.newLinkedHashMap();
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            // Labels honour SQL aliases; two columns with the same key keep the later value.
            result.put(toKey(rsmd.getColumnLabel(i)), rs.getObject(i));
        }
        return result;
    }

    /**
     * USER_NAME: lowerCase为user_name, camel为userName, normal不变
     */
    private String toKey(String columnName) {
        switch (keyType) {
        case lowerCase:
            return columnName.toLowerCase();
        case camel:
            StringBuilder builder = new StringBuilder();
            boolean upper = false;
            for (char c : columnName.toLowerCase().toCharArray()) {
                if (c == '_') {
                    // Example: "USER_NAME" lower-cases to "user_name" and becomes "userName"; a
                    // leading underscore is dropped without raising the next letter, and repeated
                    // underscores act as one.
                    upper = builder.length() > 0;
                } else {
                    builder.append(upper ? Character.toUpperCase(c) : c);
                    upper = false;
                }
            }
            return builder.toString();
        default:
            return columnName;
        }
    }
}
