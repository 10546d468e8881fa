/*
 * Tests the JDBC and Hibernate data access against H2: a JDBC insert whose key comes from a
 * sequence expression, and an insert that fails. It also runs Hibernate queries by example,
 * including paging driven by the request's page parameter.
 */
package com.enterprise.application.orm;

import static org.junit.Assert.*;

import com.enterprise.application.orm.hibernate.AbstractDaoImpl;
import com.enterprise.application.test.domain.ItemEntity;
import com.enterprise.support.utility.ActionContext;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.H2ServerManager;
import com.enterprise.support.utility.Pagination;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DaoTest {

	@Test
	public void jdbcSaveInsertsRowAndPutsKeyBack() throws Exception {
		Enterprise entity = new Enterprise("orup_user");
		// The id column holds a sequence expression and is marked primary, so save evaluates it
		// and writes the key back into id.
		entity.set("id", "bde_orup_user.nextval").setPrimary();
		entity.set("name", "daotest").set("loginpwd", "secret");
		String key = com.enterprise.application.orm.jdbc.AbstractDaoImpl.getDao("czsjgt_test").save(entity);
		assertEquals(key, String.valueOf(entity.getIntId()));
		// Reads the row back over a separate embedded H2 connection to check that it was stored.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:~/.enterprise/czsjgt_test", "sa", "")) {
			ResultSet result = connection.createStatement().executeQuery("SELECT name, loginpwd FROM orup_user WHERE id = " + key);
			assertTrue(result.next());
			assertEquals("daotest", result.getString(1));
			assertEquals("secret", result.getString(2));
		}
	}

	@Test
	public void jdbcSaveIntoMissingTableFails() {
		Enterprise entity = new Enterprise("no_such_table").set("name", "x");
		try {
			com.enterprise.application.orm.jdbc.AbstractDaoImpl.getDao("czsjgt_test").save(entity);
			fail("saved into a missing table");
		} catch (RuntimeException expected) {
			// No primary was marked and the insert fails, so id stays absent.
			assertNull(entity.get("id"));
		}
	}

	@Test
	public void hibernateQueriesByExample() {
		// Starts the H2 server unless it is already running.
		if (!H2ServerManager.isRun) {
			H2ServerManager.startServer();
		}
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("config/applicationContext.xml")) {
			SessionFactory factory = context.getBean(SessionFactory.class);
			try (Session session = factory.openSession()) {
				session.beginTransaction();
				// Clears the table, then stores 11 "paged" rows and 1 "single" row, so the counts
				// below are exact.
				session.createQuery("delete from ItemEntity").executeUpdate();
				for (int i = 0; i < 12; i++) {
					session.save(new ItemEntity(i < 11 ? "paged" : "single"));
				}
				session.getTransaction().commit();
			}
			AbstractDaoImpl<ItemEntity> dao = context.getBean("abstractDaoImpl", AbstractDaoImpl.class);
			assertEquals("single", dao.find(new ItemEntity("single")).getName());
			assertNull(dao.find(new ItemEntity("none")));
			assertEquals(11, dao.finds(new ItemEntity("paged")).size());
			// An entity with only null properties adds no condition, so all 12 rows are counted.
			assertEquals(Integer.valueOf(12), dao.count(new ItemEntity()));

			Pagination first = dao.findPager(new ItemEntity("paged"));
			assertEquals(1, first.getPage());
			// No ActionContext is set yet, so findPager uses page 1, and with the configured
			// pagesize that page holds 10 of the 11 rows.
			assertEquals(10, first.getList().size());
			assertEquals(11, first.getTotal());
			// findPager reads only the request from the context, so the other parts may be null.
			ActionContext.setContext(requestWithPage("2"), null, null, null);
			try {
				Pagination second = dao.findPager(new ItemEntity("paged"));
				assertEquals(2, second.getPage());
				// Page 2 skips the first 10 rows and gets the 11th.
				assertEquals(1, second.getList().size());
			} finally {
				ActionContext.remove();
			}
		}
	}

	private static HttpServletRequest requestWithPage(String page) {
		// A proxy that answers getParameter("page") and returns null for every other call.
		return (HttpServletRequest) Proxy.newProxyInstance(DaoTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "page".equals(args[0]) ? page : null);
	}
}
