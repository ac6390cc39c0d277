/*
 * Converts result set rows to beans with a pluggable Matcher from column labels to properties,
 * plus per-field post-processing. toBean and toBeanList record the target type, the superclass
 * then calls mapColumnsToProperties once per result set, which caches each column's field and the
 * trim flag, and processColumn uses that cache for every value. Since this state lives on the
 * instance, one conversion must finish before another starts on the same processor.
 */
package com.ralledor.frame.extension.dbutils;

import com.ralledor.frame.annotation.DateFormat;
import com.ralledor.frame.annotation.Trim;
import com.ralledor.frame.core.NovaFrameContext;
import com.ralledor.frame.dao.processor.AnnotationProcessor;
import com.ralledor.frame.dao.processor.DateFormatProcessor;
import com.ralledor.frame.dao.processor.NoopProcessor;
import com.ralledor.frame.extension.dbutils.matcher.Matcher;
import com.ralledor.frame.utils.Reflect;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.BeanProcessor;

/**
 * 列由Matcher匹配到属性; @DateFormat字段的时间转为文本, @Trim类或trim=true时去掉字符串两端空白
 */
public class StrategyBeanProcessor extends BeanProcessor {

    private static final AnnotationProcessor DATE_FORMAT_PROCESSOR = new DateFormatProcessor();

    private static final AnnotationProcessor NOOP_PROCESSOR = new NoopProcessor();

    private final Matcher matcher;

    /** 当前转换的类型; 由它每个结果集求一次: 各列对应的字段, 是否trim */
    private Class<?> type;
    private Field[] columnFields;
    private boolean trim;

    public StrategyBeanProcessor(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public <T> T toBean(ResultSet rs, Class<? extends T> type) throws SQLException {
        this.type = type;
        return super.toBean(rs, type);
    }

    @Override
    public <T> List<T> toBeanList(ResultSet rs, Class<? extends T> type) throws SQLException {
        this.type = type;
        return super.toBeanList(rs, type);
    }

    @Override
    protected int[] mapColumnsToProperties(ResultSetMetaData rsmd, PropertyDescriptor[] props) throws SQLException {
        // Slot 0 is unused because JDBC columns start at 1; unmatched columns stay
        // PROPERTY_NOT_FOUND.
        int[] columnToProperty = new int[rsmd.getColumnCount() + 1];
        Arrays.fill(columnToProperty, PROPERTY_NOT_FOUND);
        columnFields = new Field[columnToProperty.length];
        for (int col = 1; col < columnToProperty.length; col++) {
            String columnName = rsmd.getColumnLabel(col);
            for (int i = 0; i < props.length; i++) {
                // The first property the matcher accepts wins.
                if (matcher.match(columnName, props[i].getName())) {
                    columnToProperty[col] = i;
                    columnFields[col] = Reflect.getField(type, props[i].getName());
                    break;
                }
            }
        }
        // Set once per result set from the class annotation or the context flag.
        trim = type.isAnnotationPresent(Trim.class) || NovaFrameContext.getTrim();
        return columnToProperty;
    }

    @Override
    protected Object processColumn(ResultSet rs, int index, Class<?> propType) throws SQLException {
        Field field = columnFields[index];
        // field is null for an unmatched column, which then skips date formatting.
        boolean dateFormat = field != null && field.isAnnotationPresent(DateFormat.class);
        // java.util.Date属性读为Timestamp, 驱动的getObject可能给出java.time类型
        Object value = dateFormat || propType == Date.class ? rs.getTimestamp(index) : super.processColumn(rs, index, propType);
        // The date processor receives the field and the Timestamp; every other column goes through
        // NOOP_PROCESSOR.
        value = (dateFormat ? DATE_FORMAT_PROCESSOR : NOOP_PROCESSOR).process(field, value);
        if (trim && value instanceof String) {
            // Trimming follows processing, so formatted date text is trimmed too; non-String
            // values are untouched.
            value = ((String) value).trim();
        }
        return value;
    }
}
