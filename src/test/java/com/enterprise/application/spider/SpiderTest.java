/*
 * Tests SpiderApplication against a local HTTP server that returns the same small list of links
 * for every path. Class setup starts the server, puts a Spring context holding the Hibernate DAO
 * bean into SpringLocator, and then fetches the spider. Before each test, two writers capture
 * output: printed gets what scripts write through the out entry of utility, and shown gets what
 * the spider itself prints.
 */
package com.enterprise.application.spider;

import static org.junit.Assert.*;

import com.enterprise.application.di.spring.SpringLocator;
import com.enterprise.application.orm.hibernate.AbstractDaoImpl;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Function;
import com.enterprise.support.utility.UtilityTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.webharvest.definition.ScraperConfiguration;
import org.webharvest.runtime.Scraper;
import org.xml.sax.InputSource;

public class SpiderTest {

	static HttpServer server;
	static String page;
	static SpiderApplication spider;
	StringWriter printed = new StringWriter();
	StringWriter shown = new StringWriter();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, and page is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<ul><li><a href='/1'>First title</a></li><li><a href='/2'><b>Second</b> title</a></li></ul>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		page = "http://127.0.0.1:" + server.getAddress().getPort() + "/list/";
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(AbstractDaoImpl.class);
		context.refresh();
		// The locator is set before the spider instance is fetched.
		SpringLocator.setApplicationContext(context);
		spider = SpiderApplication.getInstance();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/**
	 * New writers for each test mean every assertion sees only that test's output.
	 */
	@Before
	@SuppressWarnings("unchecked")
	public void capture() {
		((Map<String, Object>) ScraperFacadeImpl.getInstance().get("utility")).put("out", new PrintWriter(printed, true));
		spider.setOut(new PrintWriter(shown, true));
	}

	static String inline(String body) {
		// Wraps a body in a config root so it can be passed to execute as inline XML.
		return "<config charset=\"utf-8\">\n" + body + "</config>";
	}

	@Test
	public void displayListsConfiguredEntriesAndSkipsBadOnes() throws Exception {
		Document bad = new SAXReader().read(new StringReader("<spider><utility name='noclass'/><utility class='" + Function.class.getName()
				+ "'/><utility name='missing' class='no.such.Type'/><logic name='nologic' class='no.such.Logic'/><debug isDebug='TRUE'>/tmp/work</debug></spider>"));
		// initConfig is private, so reflection loads the crafted document directly.
		Method init = SpiderApplication.class.getDeclaredMethod("initConfig", Document.class);
		init.setAccessible(true);
		init.invoke(spider, bad);
		spider.display();
		String text = shown.toString();
		// Expects the fn entry from the document plus the web, file, format and dao entries.
		// isDebug 'TRUE' in upper case should show as debugging on, with its path.
		for (String entry : new String[] { "fn class：com.enterprise.support.utility.Function", "web class", "file class", "format class", "dao class",
				"是否调试 是", "调试文件路径 /tmp/work" }) {
			assertTrue(entry, text.contains(entry));
		}
		// Entries lacking a name or a class, or naming an unknown class or logic class, are left
		// out, and no entry shows a null name.
		for (String skipped : new String[] { "noclass", "missing", "nologic", "名称：null" }) {
			assertFalse(skipped, text.contains(skipped));
		}
	}

	@Test
	public void executesAFileUnderConfigSpider() throws Exception {
		File file = new File(Configuration.ConfHomeDirectory + "/classes/config/spider/", "spidertest.xml");
		// Writes the file into the directory that execute reads named configurations from, and
		// deletes it in finally.
		Files.write(file.toPath(), "<config><script>utility.get(\"out\").println(\"from file\");</script></config>".getBytes());
		try {
			spider.execute("spidertest.xml");
		} finally {
			file.delete();
		}
		assertEquals("from file", printed.toString().trim());
	}

	@Test
	public void inlineConfigGetsFunctionsTokensAndCallbackVariables() {
		// The callback sets startpage before execute runs, so the http element fetches the local
		// server. linkTexts strips inner markup, turning <b>Second</b> title into Second title,
		// and the tokens in the printed string come out as the assertion expects.
		spider.execute(inline("<var-def name='page'><http url='${startpage}'/></var-def>"
				+ "<script>titles = linkTexts(page); utility.get(\"out\").println(titles + \"1_$xkh$_2_$ljf$_3\");</script>"), scraper -> {
					scraper.getContext().setVar("startpage", page);
					scraper.execute();
				});
		assertEquals("[First title, Second title]1<2&3", printed.toString().trim());
	}

	@Test
	public void malformedXmlIsPrintedAndTheRunEnds() {
		// The callback fails the test if it is called, so passing shows that a malformed
		// configuration never reaches the scraper and that the error goes to shown.
		spider.execute(inline("<var-def name='x'>"), scraper -> fail("ran a malformed configuration"));
		assertTrue(shown.toString().contains("malformed scraper configuration"));
	}

	@Test
	public void suppliedScraperRunsAsItIs() {
		String xml = "<config><script>utility.get(\"out\").println(\"supplied\");</script></config>";
		Scraper scraper = new Scraper(new ScraperConfiguration(new InputSource(new StringReader(xml))), ".");
		// A scraper built outside the spider lacks the utility object, so it is copied in for the
		// script to print with.
		scraper.getContext().put("utility", ScraperFacadeImpl.getInstance().get("utility"));
		spider.setScrapers(Collections.singletonMap("job", scraper));
		try {
			spider.execute("job", Scraper::execute);
		} finally {
			// Restores an empty scraper map so that other tests do not find job.
			spider.setScrapers(new java.util.HashMap<String, Scraper>());
		}
		assertEquals("supplied", printed.toString().trim());
	}

	@Test
	public void mainPrintsTheTitlesOfTheStartPage() throws Exception {
		// Routing HTTP through the local server as a proxy makes whatever start page main uses
		// return the test list.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// main should print one link title per line.
			assertTrue(UtilityTest.run(() -> SpiderApplication.main(new String[0])).contains("First title\nSecond title\n"));
		} finally {
			System.clearProperty("http.proxyHost");
		}
	}
}
