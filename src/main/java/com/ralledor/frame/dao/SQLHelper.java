/*
 * Maps entity classes to tables by reflection and builds insert, update and delete SQL with '?'
 * placeholders, while coverBean builds the parameter array in the same order. Both sides take
 * their columns from insertFields or updateFields, so a statement and its parameters line up only
 * when built from the same entity state and the same checkNull. Sequence columns are written as
 * the dialect's next-value expression and get no parameter. setPk writes a generated key back into
 * the entity, and getResultSetValue and getSqlType translate between Java types and JDBC.
 */
package com.ralledor.frame.dao;

import com.ralledor.frame.annotation.AutoIncrement;
import com.ralledor.frame.annotation.Join;
import com.ralledor.frame.annotation.SEQ;
import com.ralledor.frame.annotation.Table;
import com.ralledor.frame.annotation.Transient;
import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.collect.Maps;
import com.ralledor.frame.utils.JdbcUtils;
import com.ralledor.frame.utils.Reflect;
import com.ralledor.frame.utils.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 实体与表的映射规则, 生成实体的insert, update, delete语句及其参数
 */
public class SQLHelper {

	/**
	 * Keys are exact classes, boxed and primitive alike; a type not listed, including a subclass
	 * of a listed one, falls to Types.OTHER in getSqlType.
	 */
	private static final Map<Class<?>, Integer> SQL_TYPES = Maps.newHashMap();

	static {
		SQL_TYPES.put(String.class, Types.VARCHAR);
		SQL_TYPES.put(Integer.class, Types.INTEGER);
		SQL_TYPES.put(int.class, Types.INTEGER);
		SQL_TYPES.put(Long.class, Types.BIGINT);
		SQL_TYPES.put(long.class, Types.BIGINT);
		SQL_TYPES.put(Short.class, Types.SMALLINT);
		SQL_TYPES.put(short.class, Types.SMALLINT);
		SQL_TYPES.put(Byte.class, Types.TINYINT);
		SQL_TYPES.put(byte.class, Types.TINYINT);
		SQL_TYPES.put(Boolean.class, Types.BOOLEAN);
		SQL_TYPES.put(boolean.class, Types.BOOLEAN);
		SQL_TYPES.put(Float.class, Types.REAL);
		SQL_TYPES.put(float.class, Types.REAL);
		SQL_TYPES.put(Double.class, Types.DOUBLE);
		SQL_TYPES.put(double.class, Types.DOUBLE);
		SQL_TYPES.put(BigDecimal.class, Types.DECIMAL);
		SQL_TYPES.put(java.sql.Date.class, Types.DATE);
		SQL_TYPES.put(Time.class, Types.TIME);
		SQL_TYPES.put(java.sql.Timestamp.class, Types.TIMESTAMP);
		SQL_TYPES.put(Date.class, Types.TIMESTAMP);
	}

	private SQLHelper() {
	}

	/**
	 * 表名: @Table的值, 否则为类名的下划线形式
	 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.value() : StringUtils.underscoreName(clazz.getSimpleName());
	}

	/**
	 * @Transient(字段或其getter上)与@Join字段不是表的列
	 */
	public static boolean isIgnore(Field field) {
		// Transient may sit on the field or on its getter, but Join is read only from the field.
		return getAnnotation(field, Transient.class) != null || field.isAnnotationPresent(Join.class);
	}

	/**
	 * 字段或其getter上的注解
	 */
	private static <A extends Annotation> A getAnnotation(Field field, Class<A> type) {
		A annotation = field.getAnnotation(type);
		if (annotation == null) {
			String name = field.getName();
			try {
				// Only a public "get" method is found, possibly inherited; a boolean "is" getter
				// is not looked at.
				annotation = field.getDeclaringClass()
						.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).getAnnotation(type);
			} catch (NoSuchMethodException e) {
				// 没有getter
			}
		}
		return annotation;
	}

	/**
	 * 主键字段: @AutoIncrement字段, 否则@SEQ字段, 否则名为id的字段
	 */
	private static Field getPkField(Class<?> clazz) {
		// Three passes set precedence: an AutoIncrement field anywhere wins over an earlier SEQ
		// field, and a field named id is used only when neither annotation is present; null means
		// the class has no key.
		Field[] fields = Reflect.getAllFields(clazz);
		for (Field field : fields) {
			if (getAnnotation(field, AutoIncrement.class) != null) {
				return field;
			}
		}
		for (Field field : fields) {
			if (getAnnotation(field, SEQ.class) != null) {
				return field;
			}
		}
		for (Field field : fields) {
			if ("id".equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	public static String getPkFieldName(Class<?> clazz) {
		Field field = getPkField(clazz);
		return field == null ? null : field.getName();
	}

	public static Class<?> getPkFieldType(Class<?> clazz) {
		Field field = getPkField(clazz);
		return field == null ? null : field.getType();
	}

	public static String getDataBasePkName(Class<?> clazz) {
		return StringUtils.underscoreName(getPkFieldName(clazz));
	}

	private static String columnName(Field field) {
		return StringUtils.underscoreName(field.getName());
	}

	private static Object value(Object entity, Field field) {
		try {
			// Needed for private fields; any reflection failure is rethrown unchecked.
			field.setAccessible(true);
			return field.get(entity);
		} catch (Exception e) {
			throw Reflect.convertReflectionExceptionToUnchecked(e);
		}
	}

	/**
	 * 方言支持序列时@SEQ字段的序列名, 否则为null
	 */
	private static String sequenceName(Field field) {
		SEQ seq = getAnnotation(field, SEQ.class);
		// When the dialect has no sequences, a SEQ field becomes an ordinary column bound by '?'.
		return seq != null && JdbcUtils.getDialect().supportsSequences() ? seq.name() : null;
	}

	/**
	 * insert与delete的列: 除去自增列, checkNull时除去空值(序列列除外)
	 */
	private static List<Field> insertFields(Object entity, boolean checkNull) {
		List<Field> fields = Lists.newArrayList();
		for (Field field : Reflect.getAllFields(entity.getClass())) {
			// Auto-increment columns are left to the database, so they never appear in insert or
			// delete.
			if (isIgnore(field) || getAnnotation(field, AutoIncrement.class) != null) {
				continue;
			}
			// A null sequence column is kept because its value comes from the sequence expression,
			// not from the entity.
			if (checkNull && value(entity, field) == null && sequenceName(field) == null) {
				continue;
			}
			fields.add(field);
		}
		return fields;
	}

	/**
	 * update的set列: 除去主键, checkNull时除去空值
	 */
	private static List<Field> updateFields(Object entity, boolean checkNull) {
		String pkFieldName = getPkFieldName(entity.getClass());
		List<Field> fields = Lists.newArrayList();
		for (Field field : Reflect.getAllFields(entity.getClass())) {
			// The key is left out of the set list because it is bound last in the where clause;
			// with checkNull, null fields are left out so their stored values stay.
			if (!isIgnore(field) && !field.getName().equals(pkFieldName) && !(checkNull && value(entity, field) == null)) {
				fields.add(field);
			}
		}
		return fields;
	}

	public static String buildInsertSql(String tableName, Object entity, boolean checkNull) {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Field field : insertFields(entity, checkNull)) {
			if (columns.length() > 0) {
				columns.append(", ");
				values.append(", ");
			}
			columns.append(columnName(field));
			String sequence = sequenceName(field);
			// Example: fields name and @SEQ id with sequences supported give "insert into t (name,
			// id) values (?, <next-value expression>)", and coverBean mode 1 returns only the name
			// value.
			values.append(sequence == null ? "?" : JdbcUtils.getDialect().getSelectSequenceNextValString(sequence));
		}
		return "insert into " + tableName + " (" + columns + ") values (" + values + ")";
	}

	public static String buildUpdateSql(String tableName, Object entity, boolean checkNull) {
		StringBuilder sets = new StringBuilder();
		for (Field field : updateFields(entity, checkNull)) {
			if (sets.length() > 0) {
				sets.append(", ");
			}
			sets.append(columnName(field)).append("=?");
		}
		// The key value is the last parameter coverBean adds in mode 0.
		return "update " + tableName + " set " + sets + " where " + getDataBasePkName(entity.getClass()) + "=?";
	}

	public static String buildDeleteSql(String tableName, Object entity, boolean checkNull) {
		StringBuilder where = new StringBuilder();
		for (Field field : insertFields(entity, checkNull)) {
			// Sequence columns are skipped to match coverBean mode 1, which binds no value for
			// them.
			if (sequenceName(field) == null) {
				if (where.length() > 0) {
					where.append(" and ");
				}
				where.append(columnName(field)).append("=?");
			}
		}
		return "delete from " + tableName + " where " + where;
	}

	/**
	 * 语句的参数: mode为1时对应insert与delete, mode为0时对应update(set的值, 然后主键)
	 */
	public static Object[] coverBean(Object entity, int mode, boolean checkNull) {
		List<Object> params = Lists.newArrayList();
		if (mode == 0) {
			for (Field field : updateFields(entity, checkNull)) {
				params.add(value(entity, field));
			}
			// Read by field name after the set values, filling the final where placeholder; any
			// mode other than 0 takes the insert and delete branch instead.
			params.add(Reflect.getFieldValue(entity, getPkFieldName(entity.getClass())));
		} else {
			for (Field field : insertFields(entity, checkNull)) {
				if (sequenceName(field) == null) {
					params.add(value(entity, field));
				}
			}
		}
		return params.toArray();
	}

	/**
	 * 将生成的主键按主键字段的类型设置到实体
	 */
	public static void setPk(Object id, Object entity) {
		String pkFieldName = getPkFieldName(entity.getClass());
		// Does nothing for a null id or for a class with no key field.
		if (id == null || pkFieldName == null) {
			return;
		}
		Field field = Reflect.getField(entity.getClass(), pkFieldName);
		Class<?> type = field.getType();
		Object value = id;
		// Conversion runs only for a Number that is not already the field's type, e.g. a Long key
		// of 7 into an Integer field becomes intValue 7; narrowing can lose high bits, and other
		// field types receive the raw id.
		if (id instanceof Number && !type.isInstance(id)) {
			Number number = (Number) id;
			if (type == Long.class || type == long.class) {
				value = number.longValue();
			} else if (type == Integer.class || type == int.class) {
				value = number.intValue();
			} else if (type == Short.class || type == short.class) {
				value = number.shortValue();
			} else if (type == BigDecimal.class) {
				// Going through toString keeps the exact digits rather than a double
				// approximation.
				value = new BigDecimal(number.toString());
			} else if (type == String.class) {
				value = number.toString();
			}
		}
		try {
			field.set(entity, value);
		} catch (Exception e) {
			throw Reflect.convertReflectionExceptionToUnchecked(e);
		}
	}

	/**
	 * 按给定类型读取结果集的列, type为null时为getObject
	 */
	public static Object getResultSetValue(ResultSet rs, int index, Class<?> type) throws SQLException {
		Object value;
		if (type == null) {
			return rs.getObject(index);
		} else if (type == String.class) {
			return rs.getString(index);
		} else if (type == Integer.class || type == int.class) {
			value = rs.getInt(index);
		} else if (type == Long.class || type == long.class) {
			value = rs.getLong(index);
		} else if (type == Short.class || type == short.class) {
			value = rs.getShort(index);
		} else if (type == Boolean.class || type == boolean.class) {
			value = rs.getBoolean(index);
		} else if (type == Double.class || type == double.class) {
			value = rs.getDouble(index);
		} else if (type == Float.class || type == float.class) {
			value = rs.getFloat(index);
		} else if (type == BigDecimal.class) {
			return rs.getBigDecimal(index);
		} else if (type == java.sql.Date.class) {
			return rs.getDate(index);
		} else if (type == Time.class) {
			return rs.getTime(index);
		} else if (Date.class.isAssignableFrom(type)) {
			return rs.getTimestamp(index);
		} else {
			// Byte and any other unlisted types are left to the driver.
			return rs.getObject(index);
		}
		// getInt and the other primitive getters return 0 or false for SQL NULL, so wasNull turns
		// that back into null, even for primitive target types; the early returns use getters that
		// already yield null.
		return rs.wasNull() ? null : value;
	}

	/**
	 * 类型对应的java.sql.Types
	 */
	public static int getSqlType(Class<?> type) {
		Integer sqlType = SQL_TYPES.get(type);
		return sqlType == null ? Types.OTHER : sqlType;
	}
}
