/*
 * Runs Web-Harvest scraper configurations. Building the singleton reads spider-config.xml, creates
 * each utility class by reflection, fetches each logic bean from Spring, and reads the debug flag
 * and working directory. It then publishes the utility and logic maps on ScraperFacadeImpl and
 * prints a report. execute builds a Scraper from a named XML file or from inline XML text. It puts
 * the same utility and logic maps into the scraper's context and hands the scraper to a Callback.
 * Scrapers found in the scrapers map are reused and not disposed; any other scraper is disposed
 * afterward.
 */
package com.enterprise.application.spider;

import com.enterprise.application.di.spring.SpringLocator;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.FileUtility;
import com.enterprise.support.utility.Validation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.webharvest.definition.ScraperConfiguration;
import org.webharvest.runtime.Scraper;
import org.xml.sax.InputSource;

/**
 * 爬虫执行引擎
 */
public class SpiderApplication {

    /**
     * This is created when the class loads, so the config file is read, and SpringLocator
     * consulted, on the class's first use.
     */
    private static SpiderApplication application = new SpiderApplication();

    // 配置文件位置
    private String configLocation = Configuration.ConfHomeDirectory + "/classes/config/spider/spider-config.xml";

    /**
     * Default Web-Harvest working directory. The text of the debug element replaces it when that
     * text is not blank.
     */
    private String workingdir = Configuration.ConfHomeDirectory + "/classes/config/spider/workingdir/";

    /**
     * Prebuilt scrapers, keyed by the same string passed to execute. The map is empty unless
     * setScrapers is called.
     */
    private Map<String, Scraper> scrapers = new HashMap<String, Scraper>();

    private Map<String, Object> utility = new HashMap<String, Object>();

    private Map<String, Object> logic = new HashMap<String, Object>();

    private boolean isDebug = false;

    /**
     * Writer for the report and the run timings. setOut cannot redirect the report, because the
     * constructor has already printed it.
     */
    private PrintWriter out = new PrintWriter(System.out, true);

    public void setOut(PrintWriter out) {
	this.out = out;
    }

    /**
     * 加载配置并输出配置信息
     */
    private SpiderApplication() {
	afterPropertiesSet();
	display();
    }

    public static SpiderApplication getInstance() {
	return application;
    }

    private void debug(boolean isDebug) {
	if (!isDebug) {
	    return;
	}
	Properties props = new Properties();
	props.setProperty("log4j.rootLogger", "INFO, stdout");
	props.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
	props.setProperty("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
	props.setProperty("log4j.appender.stdout.layout.ConversionPattern", "%-5p (%20F:%-3L) - %m\n");
	PropertyConfigurator.configure(props);
    }

    /**
     * Returns null instead of throwing when the file is missing or is not valid XML.
     * afterPropertiesSet relies on that null.
     */
    public Document load(String configLocation) {
	// 加载XML文件的输入流
	InputStream configIns = null;
	Document doc = null;
	try {
	    configIns = new FileInputStream(configLocation);
	    SAXReader reader = new SAXReader();
	    doc = reader.read(configIns);
	    configIns.close();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (configIns != null) {
		try {
		    configIns.close();
		} catch (IOException ex) {
		}
	    }
	}
	return doc;
    }

    private void initConfig(Document doc) {
	loadSpiderResource(doc.getRootElement());
    }

    /**
     * Utility entries with a blank name or class, or whose class cannot be instantiated, are
     * skipped. If a name repeats, the last instance wins.
     */
    private void loadSpiderResource(Element ele) {
	List<Element> utilitys = ele.elements("utility");
	if (utility != null) {
	    for (Element temp : utilitys) {
		String name = temp.attributeValue("name", "");
		String className = temp.attributeValue("class", "");
		if (Validation.isEmpty(name) || Validation.isEmpty(className)) {
		    continue;
		}
		Object obj = parseClass(className);
		if (obj == null) {
		    continue;
		}
		utility.put(name, obj);
	    }
	}
	// This is put after the configured utilities, so it replaces any utility also named locator.
	utility.put("locator", SpringLocator.getApplicationContext());

	List<Element> logics = ele.elements("logic");
	if (utility != null) {
	    for (Element temp : logics) {
		String name = temp.attributeValue("name", "");
		String className = temp.attributeValue("class", "");
		if (Validation.isEmpty(name) || Validation.isEmpty(className)) {
		    continue;
		}
		Object obj = null;
		try {
		    // Logic objects are looked up in the Spring context by class rather than constructed.
		    // A failed lookup is printed and the entry is skipped.
		    obj = SpringLocator.getBean(Class.forName(className));
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		if (obj == null) {
		    continue;
		}
		logic.put(name, obj);
	    }
	}
	// This replaces the utility map that the facade built in its own constructor, so its fn, web
	// and file entries give way to this configured map.
	ScraperFacadeImpl.getInstance().put("utility", utility);
	ScraperFacadeImpl.getInstance().put("logic", logic);

	Element debugEle = ele.element("debug");
	if (debugEle != null) {
	    String debugStr = debugEle.attributeValue("isDebug", "false");
	    // Any value other than true, in any letter case, leaves debugging off.
	    isDebug = "true".equalsIgnoreCase(debugStr);
	    if (!Validation.isEmpty(debugEle.getTextTrim())) {
		workingdir = debugEle.getTextTrim();
	    }
	}
    }

    /**
     * This needs a public no-arg constructor. On failure it prints the error and returns null, so
     * the caller skips the entry.
     */
    private Object parseClass(String className) {
	Object obj = null;
	try {
	    obj = Class.forName(className).newInstance();
	} catch (Exception ex) {
	    System.err.print(ex);
	}
	return obj;
    }

    /**
     * If the file cannot be loaded, the maps stay empty and isDebug stays false, yet the
     * constructor still prints the report.
     */
    public void afterPropertiesSet() {
	Document doc = load(configLocation);
	if (doc == null) {
	    System.err.print("configLocation is error ");
	    return;
	}
	initConfig(doc);
    }

    /**
     * 获得对应的Scraper
     */
    public Scraper getScraper(String name) {
	if (scrapers.containsKey(name)) {
	    return scrapers.get(name);
	}
	return null;
    }

    public void setScrapers(Map<String, Scraper> scrapers) {
	this.scrapers = scrapers;
    }

    public void display() {
	out.println(" ##### 配置信息如下 ");
	out.println(" ##### 是否调试 " + (isDebug ? "是" : "否"));
	out.println(" ##### 调试文件路径 " + workingdir);
	out.println(" ##### 上下文工具如下 ");
	Iterator<String> it = utility.keySet().iterator();
	while (it.hasNext()) {
	    String key = it.next();
	    Object value = utility.get(key);
	    out.println(" ##### 工具  名称：" + key + " class：" + value);
	}
	out.println(" ##### Logic工具如下 ");
	Iterator<String> it1 = logic.keySet().iterator();
	while (it1.hasNext()) {
	    String key = it1.next();
	    Object value = logic.get(key);
	    out.println(" ##### 工具  名称：" + key + " class：" + value);
	}
    }

    public void execute(String filepath) {
	execute(filepath, new Callback() {
	    @Override
	    public void execute(Scraper scraper) {
		scraper.execute();
		scraper.dispose();
	    }
	});
    }

    /**
     * content is either a file name ending in .xml or the full XML text itself. The same string is
     * also the cache key.
     */
    public void execute(String content, Callback back) {
	long startTime = System.currentTimeMillis();
	Scraper scraper = scrapers.get(content);
	try {
	    System.getProperties().remove("fetch.proxyHost");
	    System.getProperties().remove("fetch.proxyPort");

	    if (scrapers.get(content) == null) {
		InputStream stream = null;
		if (content.endsWith(".xml")) {
		    // A name such as article.xml resolves under classes/config/spider of the configuration
		    // home.
		    stream = new FileInputStream(new File(Configuration.ConfHomeDirectory + "/classes/config/spider/", content));
		} else {
		    // For <config charset="utf-8"> the include lands right after that tag's closing >.
		    StringBuffer string = new StringBuffer(content);
		    // The include goes in right after the end of the root <config> start tag.
		    string.insert(string.indexOf(">", string.indexOf("<config")) + 1, "<include path=\"utility/functions.xml\"/>");
		    // The placeholder tokens are turned back into a backslash, &amp;, &gt; and &lt; before
		    // parsing.
		    stream = new ByteArrayInputStream(string.toString().replace("_$zyf$_", "\\").replace("_$ljf$_", "&amp;").replace("_$dkh$_", "&gt;").replace("_$xkh$_", "&lt;").getBytes("utf-8"));
		}
		// 解析配置文件得到'采集引擎'
		InputSource input = new InputSource(stream);
		input.setEncoding("utf-8");
		ScraperConfiguration config = new ScraperConfiguration(input);
		// Sets a base location for the configuration, so relative paths inside it, such as the
		// inserted include, have a directory to resolve from.
		config.setSourceFile(new File(Configuration.ConfHomeDirectory + "/classes/config/spider/utility/"));
		scraper = new Scraper(config, workingdir);
		scraper.setDebug(isDebug);
		scraper.getContext().put("utility", utility);
		scraper.getContext().put("logic", logic);
	    }
	    // A cached scraper skips the building above, so its context keeps whatever utility and
	    // logic values it was given earlier.
	    back.execute(scraper);
	} catch (Exception ex) {
	    // Errors go to stderr and to out. Even with the return, the finally block still disposes a
	    // newly built scraper and prints the timing.
	    ex.printStackTrace();
	    ex.printStackTrace(out);
	    out.flush();
	    return;
	} finally {
	    // A scraper from the cache is kept for its next run.
	    if (scraper != null && scrapers.get(content) != scraper) {
		scraper.dispose();
	    }
	    // Integer division truncates. A 119-second run prints 1, and anything under 60 seconds
	    // prints 0.
	    out.println("\n总耗时: " + (System.currentTimeMillis() - startTime) / 1000 / 60 + " 分种");
	}
    }

    /**
     * 测试入口
     */
    public static void main(String[] args) throws FileNotFoundException {
	// Getting the instance first runs the config loading, which can replace the facade's utility
	// map. The out writer below goes into whichever map the facade holds after that.
	SpiderApplication spiderApplication = SpiderApplication.getInstance();
	((Map) ScraperFacadeImpl.getInstance().get("utility")).put("out", new PrintWriter(System.out) {
	    @Override
	    public void println() {
		// Flushes after each line so output appears while the scraper runs.
		super.println();
		super.flush();
	    }
	});
	// The file's text is passed, not its name, so execute takes the inline-XML branch and inserts
	// the functions include.
	spiderApplication.execute(FileUtility.readStream(new FileInputStream(new File(Configuration.LibDirectory + "/classes/config/", "xml/article/chinaz/article.xml"))), new Callback() {
	    @Override
	    public void execute(Scraper scraper) {
		// startpage is set before running. This callback does not dispose the scraper, but execute
		// does, because the scraper is not cached.
		scraper.getContext().setVar("startpage", "http://chinaz.com/Webbiz/BizPlan/");
		scraper.execute();
	    }
	});
    }
}
