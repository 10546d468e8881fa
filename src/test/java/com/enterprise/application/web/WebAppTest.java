/*
 * Runs the web application in embedded Jetty and drives it over HTTP. It covers user and admin
 * logins that return to the asked page, field errors, cookie mode, template output and the H2
 * server. Each test starts with a fresh cookie store and with session mode on. At shutdown the
 * class checks that stopping Jetty closed the Spring context.
 */
package com.enterprise.application.web;

import static org.junit.Assert.*;

import com.enterprise.application.di.spring.SpringLocator;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.FileUtility;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.DriverManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

public class WebAppTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 picks a free port; base is built from the port actually bound once the server
		// runs.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setDescriptor("src/main/resources/config/web/web.xml");
		// Parent-first loading makes the webapp use the test classpath's classes, so the
		// SpringLocator seen here holds the webapp's own context.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// Stopping the webapp must close the Spring context it created.
		assertFalse(((ConfigurableApplicationContext) SpringLocator.getApplicationContext()).isActive());
	}

	@Before
	public void newBrowser() {
		// A new CookieManager drops the previous test's session cookie, so every test starts
		// logged out.
		CookieHandler.setDefault(new CookieManager());
		// Tests default to session storage; cookieModeKeepsLogin turns cookie mode on for itself.
		Configuration.get().put("web_info_in_cookie", "false");
	}

	private static HttpURLConnection open(String path, String post) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		if (post != null) {
			// Redirects are not followed on posts, so the 302 and its Location header can be
			// checked; writing a body turns the request into a POST.
			connection.setInstanceFollowRedirects(false);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(post.getBytes("UTF-8"));
			}
		}
		return connection;
	}

	private static String get(String path) throws Exception {
		return FileUtility.readStream(open(path, null).getInputStream());
	}

	private static void loginReturnsToAskedPage(String page, String post, String name) throws Exception {
		// An anonymous visit to a protected page shows the login form.
		assertTrue(get(page).contains("<form method=\"post\" action=\"/login\">"));
		HttpURLConnection login = open("/login", post);
		assertEquals(302, login.getResponseCode());
		// The redirect ends with the asked path, query included, for example /user?a=1.
		assertTrue(login.getHeaderField("Location").endsWith(page));
		String shown = get(page);
		assertTrue(shown.contains("<p class=\"name\">" + name + "</p>"));
		assertTrue(shown.contains("<div class=\"msgbox\">登录成功</div>"));
		// The message box shows once, and the next request finds it gone.
		assertFalse(get(page).contains("msgbox"));
	}

	@Test
	public void anonymousUserLogsInAndReturns() throws Exception {
		loginReturnsToAskedPage("/user?a=1", "name=tom", "tom");
	}

	@Test
	public void anonymousAdminLogsInAndReturns() throws Exception {
		loginReturnsToAskedPage("/admin?x=2&y=3", "name=boss&type=admin", "boss");
	}

	@Test
	public void userIsNotAdmin() throws Exception {
		loginReturnsToAskedPage("/user", "name=tom", "tom");
		assertTrue(get("/admin").contains("action=\"/login\""));
	}

	@Test
	public void emptyNameShowsFieldError() throws Exception {
		HttpURLConnection login = open("/login", "name=");
		// An empty name keeps the user on the form with status 200 rather than a redirect.
		assertEquals(200, login.getResponseCode());
		assertTrue(FileUtility.readStream(login.getInputStream()).contains("<p class=\"error\">请输入用户名</p>"));
	}

	@Test
	public void cookieModeKeepsLogin() throws Exception {
		Configuration.get().put("web_info_in_cookie", "true");
		loginReturnsToAskedPage("/user?c=1", "name=%E5%BC%A0%E4%B8%89", "张三");
		HttpURLConnection forged = open("/admin", null);
		// A cookie that the client sets by hand with an admin username is not accepted as an admin
		// login.
		forged.setRequestProperty("Cookie", "web_session_admin_keyusername=boss");
		assertTrue(FileUtility.readStream(forged.getInputStream()).contains("action=\"/login\""));
	}

	@Test
	public void pageShowsSharedVariableMacroAndPlainNumbers() throws Exception {
		String page = get("/login");
		assertTrue(page.contains("<title>登录</title>"));
		assertTrue(page.contains("<p class=\"footer\">1234567</p>"));
		loginReturnsToAskedPage("/user", "name=n", "n");
		// The assertion expects plain digits with no grouping separators.
		assertTrue(get("/user").contains("<p class=\"number\">12345</p>"));
	}

	@Test
	public void h2IsUp() throws Exception {
		// Succeeds only while an H2 TCP server is listening.
		DriverManager.getConnection("jdbc:h2:tcp://localhost:9092/~/.enterprise/enterprise", "sa", "sa").close();
	}
}
