/*
 * Implements BaseDAO by passing each call on to static methods of Base. It adds the entity class
 * when the operation is not driven by an example or an entity. The constructor resolves the entity
 * class and its table name once from the subclass's generic declaration and keeps both in final
 * fields. Varargs entity batches are wrapped with Arrays.asList. Id arrays and lists are handed on
 * as Object[].
 */
package com.ralledor.frame.dao.buzz;

import com.ralledor.frame.dao.Base;
import com.ralledor.frame.dao.SQLHelper;
import com.ralledor.frame.dao.buzz.query.Query;
import com.ralledor.frame.dao.criterion.Criterion;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.exception.NovaFrameException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class JdbcBaseDAO<T, ID extends Serializable> implements BaseDAO<T, ID> {

	private final static Log logger = Logs.get();

	/**
	 * The class given as T by the concrete subclass. Every class-driven call to Base passes it.
	 */
	private final Class<T> persistentClass;

	private final String tableName;

	public Class<T> getPersistentClass()

	{

		return persistentClass;

	}

	@SuppressWarnings("unchecked")
	public JdbcBaseDAO()

	{

		try

		{

			// Reads the first type argument of the direct generic superclass. The concrete class
			// must therefore extend JdbcBaseDAO<Entity, Id> itself. If its superclass is not
			// parameterized, the cast throws ClassCastException and the catch below handles it.
			persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

			// Resolved once here. getTableName returns this cached value without asking SQLHelper
			// again.
			tableName = SQLHelper.getTableName(persistentClass);

		}

		catch (Exception ex)

		{

			String msg = "出现这个错误是因为DAO中用到了事物注解!请不要这样!!!我想放到service里面会更好一点.";

			logger.error(msg, ex);

			// A failure in either step is logged and rethrown as NovaFrameException, so no
			// instance exists without both fields set.
			throw new NovaFrameException(msg, ex);

		}

	}

	@Override
	public int count() {
		return Base.count(getPersistentClass());
	}

	@Override
	public int count(Criterion... criterions) {
		return Base.count(getPersistentClass(), criterions);
	}

	@Override
	public int countByExample(T example) {
		return Base.countByExample(example);
	}

	@Override
	public int delete() {
		return Base.delete(getPersistentClass());
	}

	@Override
	public int delete(Criterion... criterions) {
		return Base.delete(getPersistentClass(), criterions);
	}

	@Override
	public int deleteByExample(T example) {
		return Base.deleteByExample(example);
	}

	@Override
	public int deleteByExample(T... entities) {
		// Arrays.asList wraps the varargs array without copying it, so this form and the
		// Collection form reach the same Base method.
		return Base.deleteByExample(Arrays.asList(entities));
	}

	@Override
	public int deleteByExample(Collection<T> entities) {
		return Base.deleteByExample(entities);
	}

	@Override
	public int deleteById(ID... ids) {
		Object[] temp = ids;
		return Base.deleteById(getPersistentClass(), temp);
	}

	@Override
	public int deleteById(Collection<T> entities) {
		// Receives entity objects rather than ID values and passes them to Base without the entity
		// class.
		return Base.deleteById(entities);
	}

	@Override
	public boolean exists(Criterion... criterions) {
		return Base.exists(getPersistentClass(), criterions);
	}

	@Override
	public boolean existsByExample(T example) {
		return Base.existsByExample(example);
	}

	@Override
	public boolean existsById(ID id) {
		return Base.existsById(getPersistentClass(), id);
	}

	@Override
	public List<T> findAll() {
		return Base.findAll(getPersistentClass());
	}

	@Override
	public List<T> findByExample(T example) {
		return Base.findByExample(example);
	}

	@Override
	public Query<T> find(ID... ids) {
		Object[] temp = ids;
		return Base.find(getPersistentClass(), temp);
	}

	@Override
	public Query<T> find(List<ID> ids) {
		// toArray gives the ids in list order as Object[]. A null list throws NullPointerException
		// here, before Base is reached.
		return Base.find(getPersistentClass(), ids.toArray());
	}

	@Override
	public T getByExample(T example) {
		return Base.getByExample(example);
	}

	@Override
	public T getById(ID id) {
		return Base.getById(getPersistentClass(), id);
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public int insert(Collection<T> entities) {
		return Base.insert(entities);
	}

	@Override
	public T insert(T entity) {
		return Base.insert(entity);
	}

	@Override
	public int insert(T... entities) {
		return Base.insert(Arrays.asList(entities));
	}

	@Override
	public Query<T> query() {
		return Base.query(getPersistentClass());
	}

	@Override
	public PageList<T> query(Page page) {
		return Base.query(getPersistentClass(), page);
	}

	@Override
	public PageList<T> query(Page page, T example) {
		return Base.query(page, example);
	}

	@Override
	public Query<T> query(T example) {
		return Base.query(example);
	}

	@Override
	public int update(T entity) {
		return Base.update(entity);
	}

	@Override
	public int updateNotNull(T entity) {
		return Base.updateNotNull(entity);
	}

	@Override
	public void updateNotNull(T... entities) {
		// Unlike the single-entity form, the batch forms return no row count.
		Base.updateNotNull(Arrays.asList(entities));
	}

	@Override
	public void updateNotNull(Collection<T> entities) {
		Base.updateNotNull(entities);
	}

	@Override
	public Query<T> updatex() {
		// The returned Query is driven by set(), where() and execute(). Query can only run set()
		// and where() when it was built in UPDATE mode.
		return Base.updatex(getPersistentClass());
	}
}
