/*
 * Starts Spring's web context through the parent listener and then hands the finished context to
 * SpringLocator. Before that, it starts an H2 server when /config/h2/config.properties sets
 * starth2server to true and H2ServerManager.isRun is false. On shutdown the parent closes the
 * context first, then the H2 server is stopped.
 */
package com.enterprise.application.di.spring;

import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.H2ServerManager;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 扩展Spring的WEB启动监听事件
 */
public class SpringContextLoaderListener extends ContextLoaderListener {

	private static final Enterprise enterprise = new Enterprise();

	private static final Logger logger = Logger.getLogger(SpringContextLoaderListener.class);

	private Enterprise h2Config = new Enterprise(Configuration.getProperties("/config/h2/config.properties"));

	/**
	 * @see ContextLoaderListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) {
		if (h2Config.equals("starth2server", "true") && !H2ServerManager.isRun) {
			H2ServerManager.startServer();
		}
		super.contextInitialized(event);
		// This must come after super.contextInitialized, because the web application context
		// exists only once the parent has created it. getRequiredWebApplicationContext throws if
		// the context is absent.
		SpringLocator.setApplicationContext(WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext()));
		logger.debug("succeed to set application context to spring locator.");
	}

	public void contextDestroyed(ServletContextEvent event) {
		super.contextDestroyed(event);
		// This runs whether or not this listener started the server.
		H2ServerManager.stopServer();
	}
}
