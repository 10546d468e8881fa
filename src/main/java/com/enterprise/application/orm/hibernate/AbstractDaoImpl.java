/*
 * Generic Hibernate data access by example. Every query starts from createCriteria, which turns
 * the model's non-null properties into conditions on the current session. find, finds, count and
 * findPager then limit, list, count or page that same criteria.
 */
package com.enterprise.application.orm.hibernate;

import com.enterprise.support.utility.ActionContext;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Pagination;
import com.enterprise.support.utility.Validation;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Hibernate数据访问基类：按实例查询，实例中非空的属性即为条件
 */
@Transactional
@SuppressWarnings(value = { "unchecked" })
public class AbstractDaoImpl<T> implements IBaseDao<T> {

	@Autowired
	protected SessionFactory sessionFactory;

	protected Criteria createCriteria(T model) {
		// Example.create skips null properties, so a model with none set matches every row.
		return sessionFactory.getCurrentSession().createCriteria(model.getClass()).add(Example.create(model));
	}

	public T find(T model) {
		List<T> list = createCriteria(model).setMaxResults(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> finds(T model) {
		return createCriteria(model).list();
	}

	public Integer count(T model) {
		// Counts rows with the same example conditions; findPager uses this as the total across
		// all pages.
		return ((Number) createCriteria(model).setProjection(Projections.rowCount()).uniqueResult()).intValue();
	}

	/**
	 * 当前请求的 page 参数指定的页，无参数或无请求时为第1页；每页条数见 config.properties 的 pagesize
	 */
	public Pagination findPager(T model) {
		int page = 1;
		ActionContext context = ActionContext.getContext();
		// With no ActionContext, for example on a call outside a request, page stays 1. Values
		// below 1 are raised to 1, and a non-numeric value makes parseInt throw.
		if (context != null && !Validation.isEmpty(context.getRequest().getParameter("page"))) {
			page = Math.max(1, Integer.parseInt(context.getRequest().getParameter("page")));
		}
		int pageSize = Configuration.get().getInt("pagesize");
		// Example: page 2 with pagesize 10 skips 10 rows and takes at most 10, so 11 matching rows
		// leave 1 on that page.
		List<T> list = createCriteria(model).setFirstResult((page - 1) * pageSize).setMaxResults(pageSize).list();
		return new Pagination(list, page, pageSize, count(model));
	}
}
