/*
 * Builds and runs one SQL statement for an entity class, in the mode fixed at construction:
 * select, count, update or delete. Non-null fields of an optional example become equality
 * conditions first. add(), set() and where() then add conditions or set columns, while params
 * collects placeholder values in statement order. count(), execute(), get(), list() and pageList()
 * render the SQL through getExecuteSql and hand it to JdbcUtils with the values. Select text,
 * including left joins taken from the class's join fields, is rebuilt on every render.
 */
package com.ralledor.frame.dao.buzz.query;

import com.ralledor.frame.annotation.Join;
import com.ralledor.frame.base.Validate;
import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.dao.criterion.Criterion;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.dao.sql.ANSIJoinFragment;
import com.ralledor.frame.dao.sql.Delete;
import com.ralledor.frame.dao.sql.JoinFragment;
import com.ralledor.frame.dao.sql.JoinType;
import com.ralledor.frame.dao.sql.Select;
import com.ralledor.frame.dao.sql.Update;
import com.ralledor.frame.model.ModelUtils;
import com.ralledor.frame.utils.JdbcUtils;
import com.ralledor.frame.utils.Reflect;
import com.ralledor.frame.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Query<T> {

	/** for select */
	private Select select;

	/** for update */
	private Update update;

	/** for delete */
	private Delete delete;

	/**
	 * Conditions joined with " and ". Select, count, delete and pageList read it at render time,
	 * while update gets it only when initMode or where() copies it.
	 */
	private final StringBuilder whereBuilder = new StringBuilder();

	private final StringBuilder orderBuilder = new StringBuilder();

	/**
	 * Extra select columns from joins, each as "table.column as field". joinHandler empties and
	 * refills it.
	 */
	Set<String> columns = new LinkedHashSet<String>();

	/**
	 * Values in the order their ? marks appear: set() values first, then example and add() values,
	 * then where() values.
	 */
	private final List<Object> params = Lists.newArrayList();

	/** Number of set values, which come before any where values in params. */
	private int setParamCount = 0;

	/**
	 * Distinct left join fragments, kept in insertion order.
	 */
	Set<String> joinList = new LinkedHashSet<String>();

	/** 实体类元信息 */
	private final Class<T> persistentClass;

	private final String tableName;

	private QueryMode queryMode;

	public Query(Class<T> clazz) {
		this(clazz, null, QueryMode.SELECT);
	}

	public Query(Class<T> clazz, QueryMode mode) {
		this(clazz, null, mode);
	}

	public Query(Class<T> clazz, T example) {
		this(clazz, example, QueryMode.SELECT);
	}

	public Query(Class<T> clazz, T example, QueryMode mode) {
		this.persistentClass = clazz;
		this.tableName = SQLHelper.getTableName(getPersistentClass());
		this.queryMode = mode;
		if (example != null)
			coverExampleToCriterion(example);
		initMode();
	}

	public void initMode() {

		// INSERT has no case, so none of select, update or delete is created for it.
		switch (queryMode) {
		case SELECT:
			select = new Select();
			break;
		case COUNT:
			select = new Select();
			break;
		case UPDATE:
			// Example conditions start the where clause.
			update = new Update(tableName).setWhere(whereBuilder.toString());
			break;
		case DELETE:
			delete = new Delete(tableName);
			break;
		}

	}

	/**
	 * 将条件对象中非空字段转化为筛选条件
	 */
	private void coverExampleToCriterion(T example) {
		// Fields come from the example's runtime class. Each non-ignored, non-null field gives an
		// eq condition on tableName plus the underscored field name. Two set fields give two
		// conditions joined by " and ", with their values appended to params in field order.
		Field[] fields = Reflect.getAllFields(example.getClass());
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (!SQLHelper.isIgnore(field)) {
				Object value = Reflect.getFieldValue(example, field.getName());
				if (value != null) {
					String dbFieldName = StringUtils.underscoreName(field.getName());
					add(Restrictions.eq(tableName + "." + dbFieldName, value));
				}
			}
		}

	}

	/**
	 * 增加排序
	 */
	public Query<T> addOrder(Order order) {
		if (orderBuilder.length() > 0)
			orderBuilder.append(", ");
		// Orders are separated by ", " only. No "order by" keyword is added here, unlike in
		// SQLBuilder.
		orderBuilder.append(order.toSqlString());
		return this;
	}

	/**
	 * 添加一个筛选条件
	 */
	public Query<T> add(Criterion criterion) {
		if (whereBuilder.length() > 0)
			whereBuilder.append(" and ");
		whereBuilder.append(criterion.toSqlString());
		// Values go at the end of params, after any set() values.
		params.addAll(Arrays.asList(criterion.getParameters()));
		return this;
	}

	/**
	 * update时候使用.setName("sampleName"),.setPhone("999999")<br>
	 * 会变成set name=?,phone=?
	 */
	public Query<T> set(Criterion... criterions) {
		for (Criterion criterion : criterions) {
			String[] propertyNames = criterion.getPropertyNames();
			// Each criterion must name exactly one property, which becomes an update column.
			// update exists only in UPDATE mode, so set() needs that mode.
			Validate.checkArgument(propertyNames.length == 1, "只能使用Restrictions.eq()方法set值");
			update.addColumn(criterion.getPropertyNames()[0]);
			// Set values go before the example and where values, as their placeholders do.
			params.addAll(setParamCount, Arrays.asList(criterion.getParameters()));
			setParamCount += criterion.getParameters().length;
		}
		return this;
	}

	public Query<T> where(Criterion... criterions) {
		// Works on a copy, so whereBuilder keeps only the example and add() conditions, and the
		// update's where is replaced by the result.
		StringBuilder builder = new StringBuilder(whereBuilder);
		for (Criterion criterion : criterions) {
			if (builder.length() > 0)
				builder.append(" and ");
			builder.append(criterion.toSqlString());
			params.addAll(Arrays.asList(criterion.getParameters()));
		}
		// The example conditions come first, then these. set() keeps its values ahead of all of them.
		update.setWhere(builder.toString());
		return this;
	}

	/**
	 * 执行给定sql得到一个数字
	 */
	public Integer count() {
		// Sends the rendered SQL to JdbcUtils.count, whose Long is narrowed to int here. In COUNT
		// mode that SQL is a count(1) select.
		return JdbcUtils.count(getExecuteSql(), getParams()).intValue();
	}


	/**
	 * sql返回影响的行数..就是execute
	 */
	public Integer execute() {
		return JdbcUtils.execute(getExecuteSql(), getParams());
	}

	/**
	 * 获得单个对象
	 */
	public T get() {
		// The dialect rewrites the statement so that only the first row is fetched.
		return JdbcUtils.get(getPersistentClass(), JdbcUtils.getDialect().firstRowString(getExecuteSql()), getParams());
	}

	/**
	 * 返回查询到的结果集合
	 */
	public List<T> list() {
		return JdbcUtils.query(getPersistentClass(), getExecuteSql(), getParams());
	}

	/**
	 * 分页获得结果集
	 */
	public PageList<T> pageList(Page page) {
		Validate.checkNotNull(page);
		// The total comes from a separate select over tableName and whereBuilder only, with no
		// joins or order. It uses the same values as the data query.
		Select countSelect = new Select();
		countSelect.setSelectClause("count(1)");
		countSelect.setFromClause(tableName);
		countSelect.setWhereClause(whereBuilder.toString());
		Long count = JdbcUtils.count(countSelect.toStatementString(), params.toArray());
		List<T> datas = JdbcUtils.query_limit(getPersistentClass(), getExecuteSql(), page, getParams());
		// The page receives the total after the limited data query has run.
		page.make(count.intValue());
		PageList<T> pageList = new PageList<T>();
		pageList.setPage(page);
		pageList.setDatas(datas);
		return pageList;
	}

	/**
	 * 获得sql执行语句
	 */
	String getExecuteSql() {
		switch (queryMode) {
		case SELECT:
			return getSelectSQL();
			 
		case COUNT:
			// Fills joins, from, where and order first. Only the select clause is then swapped, so
			// the count keeps the joins and the order by.
			getSelectSQL(); // 复用select
			select.setSelectClause("count(1)");
			return select.toStatementString();
			  
		case UPDATE:
			return update.toStatementString();
			 
		case DELETE:
			return getDeleteSQL();
			 
		default:
			return getSelectSQL();
		 
		}

	}

	/**
	 * 获得select sql
	 */
	private String getSelectSQL() {
		joinHandler();
		// The select clause starts with all columns of the main table, followed by the join
		// columns, e.g. "user.*,dept.name as dept_name".
		StringBuilder selectClause = new StringBuilder(tableName).append('.').append('*');
		for (String column : columns) {
			selectClause.append(',').append(column);
		}
		select.setSelectClause(selectClause.toString());
		select.setFromClause(tableName);
		select.setWhereClause(whereBuilder.toString());
		select.setOrderByClause(orderBuilder.toString());
		return select.toStatementString();
	}

	/**
	 * 获得delete sql
	 */
	private String getDeleteSQL() {
		delete.setWhere(whereBuilder.toString());
		return delete.toStatementString();
	}

	private void joinHandler() {
		// Built anew on each call, so a second list() or get() adds no joins or columns twice.
		joinList.clear();
		columns.clear();

		Map<String, Join> joinMap = ModelUtils.getJoinFields(getPersistentClass());

		for (Map.Entry<String, Join> one : joinMap.entrySet()) {
			Join join = one.getValue();
			String joinTableName = SQLHelper.getTableName(join.table());
			String joinColumnName = join.joinColumn();
			String joinIdFieldName = join.joinIdName();
			String dbFieldName = StringUtils.underscoreName(one.getKey());
			String valueField = StringUtils.underscoreName(join.fieldName());
			// An empty joinColumn falls back to the underscored name of the annotated field.
			if (StringUtils.isNullOrEmpty(joinColumnName))
				joinColumnName = dbFieldName;
			// 获得 join sql
			JoinFragment fragment = new ANSIJoinFragment();
			// Left outer joins the table under its own name, matching tableName.valueField to
			// joinIdFieldName.
			fragment.addJoin(joinTableName, joinTableName, new String[] { tableName + '.' + valueField },
					new String[] { joinIdFieldName }, JoinType.LEFT_OUTER_JOIN);
			String joinSql = fragment.toFromFragmentString();
			// 已经加入过join
			if (joinList.size() > 0) {
				// 没有找到join
				if (!joinList.contains(joinSql)) {
					// A different join after the first gets the alias joinTableName_N, with N the
					// number of joins stored so far. With one join stored, a join to role becomes
					// role_1 and its column role_1.<column> as <field>.
					fragment = new ANSIJoinFragment();
					fragment.addJoin(joinTableName, joinTableName + '_' + joinList.size(),
							new String[] { tableName + '.' + valueField }, new String[] { joinIdFieldName },
							JoinType.LEFT_OUTER_JOIN);
					joinSql = fragment.toFromFragmentString();
					// 别名应该为joinTableName+'_'+joinList.size()
					columns.add(asString(joinTableName + '_' + joinList.size(), joinColumnName, dbFieldName));
					joinList.add(joinSql);
				} else {
					// The same join is already present, so only its column is added.
					columns.add(asString(joinTableName, joinColumnName, dbFieldName));
				}
			} else {
				joinList.add(joinSql); // left join sql
				columns.add(asString(joinTableName, joinColumnName, dbFieldName)); // select field
			}
		}

		// Stored fragments are joined with single spaces into the outer join text.
		select.setOuterJoins(StringUtils.join(joinList.toArray(), ' '), "");

	}

	/**
	 * table1.c1 as dbFieldName
	 */
	private String asString(String joinTableName, String joinColumnName, String dbFieldName) {
		// asString("dept", "name", "dept_name") gives "dept.name as dept_name".
		return joinTableName + '.' + joinColumnName + " as " + dbFieldName;
	}

	/**
	 * 占位符可执行数组
	 */
	private Object[] getParams() {
		return params.toArray();
	}

	/**
	 * 获得类
	 */
	private Class<T> getPersistentClass() {
		return persistentClass;
	}

}
