package com.ralledor.frame.dao;

import com.ralledor.frame.base.Validate;
import com.ralledor.frame.collect.Lists;
import com.ralledor.frame.dao.buzz.query.Query;
import com.ralledor.frame.dao.buzz.query.QueryMode;
import com.ralledor.frame.dao.criterion.Criterion;
import com.ralledor.frame.dao.criterion.Restrictions;
import com.ralledor.frame.dao.datasource.DataSourceManager;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.exception.NovaFrameException;
import com.ralledor.frame.utils.JdbcUtils;
import com.ralledor.frame.utils.Reflect;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

/**
 * 基础持久化类
 */
public class Base {

	/**
	 * Constructor.
	 */
	private Base() {
	}

	/**
	 * 正常流程:先attach,再use。
	 * 
	 * 关于默认数据源: 如果使用默认数据源,可以直接调用useDefault,不需要调用attach.
	 * 
	 * 如果使用非默认数据源,必须先调用attach注册数据源,然后在使用use切换到需要使用的数据源
	 * 
	 * @param dsName
	 *            加载数据源名称. 此名称将被use作为数据源选择依据.
	 * @param propsName
	 *            数据源配置文件.
	 */
	public static void attach(String dsName, String propsName) {
		// Only registers the source; JdbcUtils keeps using the current one until use is called.
		DataSourceManager.add(dsName, propsName);
	}

	/**
	 * 切换到指定数据源. 正常流程:先attach,再use。
	 * 
	 * 注意：在使用use后，之后的使用动作都是基于此数据源的.
	 * 
	 * @param dsName
	 *            在attach注册的数据源名称.
	 * @return
	 */
	public static Base use(String dsName) {
		DataSource dataSource = DataSourceManager.getDataSource(dsName);
		// An unknown name fails here, before the switch, so the current data source stays in
		// place.
		Validate.checkNotNull(dataSource, "选择的数据源不存在! dsName:" + dsName);
		// The switch is made in JdbcUtils, not in the returned Base, which holds no state. Later
		// static calls go through JdbcUtils and use this source.
		JdbcUtils.changeDataSource(dataSource);
		return new Base();
	}

	/**
	 * 使用默认数据源.
	 * 
	 * 注意：在使用use后，之后的使用动作都是基于此数据源的.
	 * 
	 * @return
	 */
	public static Base useDefault() {
		JdbcUtils.changeDataSource(DataSourceManager.getDefaultDataSource());
		return new Base();
	}

	/**
	 * 以表名限定的主键列, 加入@Join的表连接后也没有歧义
	 */
	private static String pkColumn(Class<?> clazz) {
		return SQLHelper.getTableName(clazz) + '.' + SQLHelper.getDataBasePkName(clazz);
	}

	/**
	 * 类型转换
	 * 
	 * @param example
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> coverClass(T example) {
		// Uses the runtime class, so a subclass instance is queried as the subclass. A null
		// example throws NullPointerException.
		return (Class<T>) example.getClass();
	}

	/**
	 * 获取指定⚪实体实例的数量.
	 * 
	 * @param clazz
	 *            ⚪实体类型.
	 * @return 获取实例的数量.
	 * @see #countByExample
	 * @see #exists
	 */
	public static <T> int count(Class<T> clazz) {
		return new Query<T>(clazz, QueryMode.COUNT).count();
	}

	/**
	 * 获取指定⚪实体实例的数量.参照注释
	 * 
	 * @param clazz
	 *            ⚪实体类型.
	 * @param criterions
	 *            Criterion.
	 * @return 获取实例的数量
	 * @see #count(Class)
	 * @see #exists(Class, Criterion...)
	 */
	public static <T> int count(Class<T> clazz, Criterion... criterions) {
		// With no criterions this counts the same as count(Class).
		Query<T> query = new Query<T>(clazz, QueryMode.COUNT);
		for (Criterion criterion : criterions) {
			query.add(criterion);
		}
		return query.count();
	}

	/**
	 * 按⚪实体实例获取当前⚪实体实例的数量
	 * 
	 * @param example
	 *            ⚪实体类型的实例 .
	 * @return 获取⚪实体实例的数量
	 * @see #count(Class)
	 * @see #existsByExample(Object)
	 */
	public static <T> int countByExample(T example) {
		return new Query<T>(coverClass(example), example, QueryMode.COUNT).count();
	}

	/**
	 * 删除指定⚪实体实例的记录
	 * 
	 * @param clazz
	 *            ⚪实体类型
	 * @return 删除条数
	 * @see #deleteByExample
	 * @see #deleteById
	 */
	public static <T> int delete(Class<T> clazz) {
		return new Query<T>(clazz, QueryMode.DELETE).execute();
	}

	/**
	 * 删除指定⚪实体实例的记录,参照注释@see
	 * 
	 * @param clazz
	 *            ⚪实体类型
	 * @param criterions
	 *            Criterion.
	 * @return 删除记录的个数
	 * @see #delete(Class)
	 */
	public static <T> int delete(Class<T> clazz, Criterion... criterions) {
		Query<T> query = new Query<T>(clazz, QueryMode.DELETE);
		for (Criterion c : criterions) {
			query.add(c);
		}
		return query.execute();
	}

	/**
	 * 按照实体实例删除指定⚪实体实例的记录
	 * 
	 * @param example
	 *            ⚪实体类型的实例
	 * @return 删除记录的个数
	 * @see #deleteByExample(Collection)
	 * @see #deleteByExample(Object...)
	 * @see #delete
	 * @see #deleteById
	 */
	public static <T> int deleteByExample(T example) {
		return new Query<T>(coverClass(example), example, QueryMode.DELETE).execute();
	}

	/**
	 * 按照实体实例集合删除指定的实体记录
	 * 
	 * @param entities
	 *            要删除实例的集合
	 * @return 集合中实例的个数.
	 */
	public static <T> int deleteByExample(Collection<T> entities) {
		Validate.checkNotNull(entities);
		JdbcUtils.delete(entities);
		// Returns the collection size, not the number of rows the database reports deleted.
		return entities.size();
	}

	/**
	 * 按照多个实体实例删除指定的⚪实体
	 * 
	 * @param entities
	 *            要删除的实例.
	 * @return 删除记录条数
	 */
	public static <T> int deleteByExample(T... entities) {
		// A single argument binds to deleteByExample(T) instead, because fixed-arity overloads are
		// chosen before varargs.
		return deleteByExample(Arrays.asList(entities));
	}

	/**
	 * 按照指定的id删除⚪实体记录
	 * 
	 * @param clazz
	 *            ⚪实体类型.
	 * @param ids
	 *            Primary key values
	 * @return 删除记录条数
	 */
	public static <T> int deleteById(Class<T> clazz, Object... ids) {
		Validate.checkState(ids.length > 0, "必须指定一个id");
		// Matches on the database primary-key column with IN, so one statement covers all given
		// ids.
		return new Query<T>(clazz, QueryMode.DELETE).add(Restrictions.in(pkColumn(clazz), ids)).execute();
	}

	/**
	 * 按照实体集合删除.
	 * 
	 * @param entities
	 *            .
	 * @return 删除的记录的条数.
	 */
	public static <T> int deleteById(Collection<T> entities) {
		List<Object> ids = Lists.newArrayList();
		String pkFieldName = null;
		Class<T> clazz = null;
		for (T entity : entities) {
			// The primary-key field and class come from the first element only. Every element is
			// read with that field name.
			if (pkFieldName == null) {
				pkFieldName = SQLHelper.getPkFieldName(entity.getClass());
				clazz = coverClass(entity);
			}
			// This is the Java field name, while deleteById(Class, Object...) filters on the
			// database column name.
			Object id = Reflect.getFieldValue(entity, pkFieldName);
			if (id == null) {
				// A missing id throws before anything is deleted, so a collection with one bad
				// element deletes nothing.
				throw new NovaFrameException("Can not get id value on class :" + entity.getClass());
			}
			ids.add(id);
		}
		// An empty collection passes a null class and no ids, which the id-count check rejects.
		return deleteById(clazz, ids.toArray());
	}

	/**
	 * 判断 实例是否存在给定的条件.
	 * 
	 * @param clazz
	 *            实例.
	 * @param criterions
	 *            {@link Criterion}中的一个或者多个条件
	 * @return 如果存在则为true，否则为false.
	 * @see #count(Class, Criterion...)
	 * @see #existsByExample(Object)
	 */
	public static <T> boolean exists(Class<T> clazz, Criterion... criterions) {
		Query<T> query = new Query<T>(clazz, QueryMode.COUNT);
		for (Criterion criterion : criterions) {
			query.add(criterion);
		}
		// True when the count is above zero. With no criterions, it is true when any row exists.
		return query.count() > 0;
	}

	/**
	 * 判断 实例是否存在
	 * 
	 * @param example
	 *            实例 .
	 * @return 如果存在返回true，否则返回false.
	 * @see #countByExample
	 */
	public static <T> boolean existsByExample(T example) {
		return new Query<T>(coverClass(example), example, QueryMode.COUNT).count() > 0;
	}

	/**
	 * 判断 由给定主键对应的 实例 是否存在
	 * 
	 * @param clazz
	 *            ⚪实体.
	 * @param id
	 *            主键值
	 * @return 如果存在返回true，否则返回false.
	 */
	public static <T> boolean existsById(Class<T> clazz, Object id) {
		return new Query<T>(clazz, QueryMode.COUNT).add(Restrictions.eq(pkColumn(clazz), id)).count() > 0;
	}

	/**
	 * 获取指定⚪实体类型的所有实例.
	 * 
	 * @param clazz
	 *            ⚪实体类型.
	 * @return 获取的实例集合
	 * @see #findByExample(Object)
	 * @see #find
	 */
	public static <T> List<T> findAll(Class<T> clazz) {
		return query(clazz).list();
	}

	public static <T> List<T> findByExample(T example) {
		return query(example).list();
	}

	/**
	 * 通过指定主键 获取指定⚪实体 对应的查询
	 * 
	 * @param clazz
	 *            ⚪实体.
	 * @param ids
	 *            主键值.
	 * @return 由给定主键限定的Query .
	 * @see #findAll(Class)
	 * @see #findByExample(Object)
	 */
	public static <T> Query<T> find(Class<T> clazz, Object... ids) {
		// Returns an unexecuted Query. Unlike deleteById, an empty ids array is not rejected here.
		return query(clazz).add(Restrictions.in(pkColumn(clazz), ids));
	}

	/**
	 * 获取指定⚪实体类型的满足对应实例
	 * 
	 * @param example
	 * @return
	 * @see #getById(Class, Object)
	 */
	public static <T> T getByExample(T example) {
		return query(example).get();
	}

	/**
	 * 根据id获取指定⚪实体类型的对应实例
	 * 
	 * @param clazz
	 *            ⚪实体类型
	 * @param id
	 *            主键值
	 * @return 实例
	 * @see #find
	 */
	public static <T> T getById(Class<T> clazz, Object id) {
		return query(clazz).add(Restrictions.eq(pkColumn(clazz), id)).get();
	}

	/**
	 * 保存实例到数据库中(please note "insert" is not "replace", same record will be saved one by one)
	 * 
	 * @param entity
	 *            要保存的⚪实体
	 * @return 返回保存的⚪实体
	 * @see #insert(Object...)
	 * @see #insert(Collection)
	 */
	public static <T> T insert(T entity) {
		return JdbcUtils.insert(entity);
	}

	/**
	 * 保存多个⚪实体到数据库中(批量保存) (please note "insert" is not "replace", same record will be saved one by one)
	 * 
	 * @param entities
	 *            要保存的⚪实体
	 * @see #insert(Collection)
	 */
	public static <T> void insert(T... entities) {
		// One entity binds to insert(T), which returns the entity. Two or more come here and
		// return nothing.
		insert(Arrays.asList(entities));
	}

	/**
	 * 保存⚪实体集合到数据库中(批量保存) (please note "insert" is not "replace", same record will be saved one by one)
	 * 
	 * @param entities
	 *            要保存的集合
	 * @return 集合中实例的个数
	 * @see #insert(Object...)
	 */
	public static <T> int insert(Collection<T> entities) {
		Validate.checkNotNull(entities);
		JdbcUtils.insert(entities);
		// Returns the collection size, not a count reported by the database.
		return entities.size();
	}

	/**
	 * 根据⚪实体类型查询.
	 * 
	 * @param clazz
	 *            ⚪实体 .
	 * @return Query.
	 * @see #query(Object)
	 * @see #query(Class, Page)
	 */
	public static <T> Query<T> query(Class<T> clazz) {
		return new Query<T>(clazz);
	}

	/**
	 * 根据⚪实体类型查询,并返回分页结果集.
	 * 
	 * @param clazz
	 *            ⚪实体 .
	 * @param page
	 *            分页参数
	 * @return PageList.
	 * @see #query(Object)
	 */
	public static <T> PageList<T> query(Class<T> clazz, Page page) {
		return new Query<T>(clazz).pageList(page);
	}

	public static <T> PageList<T> query(Page page, T example) {
		return new Query<T>(coverClass(example), example).pageList(page);
	}

	public static <T> Query<T> query(T example) {
		// Checked before getClass, so a null example fails in Validate rather than as
		// NullPointerException.
		Validate.checkNotNull(example);
		return new Query<T>(coverClass(example), example);
	}

	/**
	 * 更新数据库,更新条件以id为准
	 * 
	 * @param entity
	 *            ⚪实体
	 * @return 更新的记录数量
	 * @see #updateNotNull(Object)
	 * @see #updateNotNull(Object...)
	 * @see #updateNotNull(Collection)
	 */
	public static <T> int update(T entity) {
		return JdbcUtils.updateEntity(entity);
	}

	/**
	 * 更新非空属性.
	 * 
	 * @param entity
	 *            ⚪实体.
	 * @return 更新记录的个数
	 * @see #updateNotNull(Object...)
	 */
	public static <T> int updateNotNull(T entity) {
		return JdbcUtils.updateNotNull(entity);
	}

	/**
	 * 更新当前实体的非空记录.
	 * 
	 * @param entities
	 *            the entities.
	 * @see #updateNotNull(Collection)
	 */
	public static <T> void updateNotNull(T... entities) {
		// One entity binds to updateNotNull(T), which returns a count. This form and the
		// Collection form return nothing.
		updateNotNull(Arrays.asList(entities));
	}

	/**
	 * 更新当前实体的非空记录.
	 * 
	 * @param entities
	 *            the entities.
	 */
	public static <T> void updateNotNull(Collection<T> entities) {
		JdbcUtils.updateNotNull(entities);
	}

	/**
	 * 更新数据库,更新由查询条件限制,此时id设置没有作用
	 * 
	 * @param clazz
	 *            ⚪实体.
	 * @return QueryMode.UPDATE模式的Query对象
	 */
	public static <T> Query<T> updatex(Class<T> clazz) {
		// Rows are chosen by the conditions added to the returned Query; an id on any entity plays
		// no part.
		return new Query<T>(clazz, QueryMode.UPDATE);
	}

}
