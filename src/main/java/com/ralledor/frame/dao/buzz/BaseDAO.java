/*
 * Generic data access contract for an entity type T keyed by an ID type. It covers counting,
 * deleting, existence checks, finding, getting, inserting, updating and paging. Most operations
 * come in several forms: Criterion conditions, an example entity whose fields pick the rows, ids,
 * or batches given as varargs or as a collection. The find, query and updatex forms return a Query
 * to chain on instead of running at once.
 */
package com.ralledor.frame.dao.buzz;

import com.ralledor.frame.annotation.Beta;
import com.ralledor.frame.dao.buzz.query.Query;
import com.ralledor.frame.dao.criterion.Criterion;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface BaseDAO<T, ID extends Serializable> {

	int count();

	int count(Criterion... criterions);

	int countByExample(T example);

	int delete();

	int delete(Criterion... criterions);

	int deleteByExample(T example);

	/**
	 * The varargs and Collection forms of deleteByExample, insert and updateNotNull take batches
	 * of entities. In JdbcBaseDAO both forms reach the same Base method.
	 */
	int deleteByExample(T... entities);

	int deleteByExample(Collection<T> collection);

	int deleteById(ID... ids);

	int deleteById(Collection<T> ids);

	boolean exists(Criterion... criterions);

	boolean existsByExample(T example);

	boolean existsById(ID id);

	List<T> findAll();

	List<T> findByExample(T example);

	/**
	 * Returns a Query, so rows are fetched only when list(), get() or another terminal method is
	 * called on it.
	 */
	Query<T> find(ID... ids);

	Query<T> find(List<ID> ids);

	T getByExample(T example);

	T getById(ID id);

	String getTableName();

	int insert(Collection<T> collection);

	T insert(T entity);

	int insert(T... entities);

	Query<T> query();

	PageList<T> query(Page page);

	PageList<T> query(Page page, T example);

	Query<T> query(T example);

	int update(T entity);

	int updateNotNull(T entity);

	void updateNotNull(T... entities);

	void updateNotNull(Collection<T> entities);

	/**
	 * 非常牛逼的update,可以组合eq,gt等 需要注意的是 如果不调用where,那么会修改整张表!!!
	 * 
	 * @return
	 */
	@Beta
	Query<T> updatex();

}
