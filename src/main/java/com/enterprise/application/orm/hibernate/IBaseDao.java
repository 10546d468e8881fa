/*
 * Generic read contract: each method takes a model of type T and returns one result, a list, a
 * count or a Pagination.
 */
package com.enterprise.application.orm.hibernate;

import com.enterprise.support.utility.Pagination;

import java.util.List;

public interface IBaseDao<T> {

	T find(T model);

	List<T> finds(T model);

	Integer count(T model);

	Pagination findPager(T model);

}
