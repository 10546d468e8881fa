/*
 * Holds one Spring ApplicationContext in a static field so code outside Spring can fetch beans by
 * type; until setApplicationContext runs, getBean returns null.
 */
package com.enterprise.application.di.spring;

import org.springframework.context.ApplicationContext;

/**
 * Spring上下文持有者
 */
public class SpringLocator {

	private static ApplicationContext applicationContext;

	public static void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		return applicationContext == null ? null : applicationContext.getBean(clazz);
	}
}
