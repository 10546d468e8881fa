/*
 * Stand-in for Web-Harvest 2.0, not an engine: execute() runs the configuration's elements in
 * order and knows only include, var-def, http and script (BeanShell, sharing one interpreter).
 */
package org.webharvest.runtime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.webharvest.definition.ScraperConfiguration;

import bsh.Interpreter;

/**
 * Runs the configuration's child nodes in order and joins their text; var-def fills the context,
 * script copies the context into one shared BeanShell interpreter, and any other element throws,
 * unlike Web-Harvest's many processors.
 */
public class Scraper {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final ScraperConfiguration configuration;

	private final String workingDir;

	private ScraperContext context = new ScraperContext();

	private Interpreter interpreter = new Interpreter();

	private boolean debug;

	public Scraper(ScraperConfiguration configuration, String workingDir) {
		this.configuration = configuration;
		this.workingDir = workingDir;
	}

	public ScraperContext getContext() {
		return context;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void execute() {
		run(configuration.getRoot(), configuration.getSourceFile());
	}

	public void dispose() {
		interpreter = new Interpreter();
	}

	private String run(Element parent, File sourceFile) {
		StringBuilder result = new StringBuilder();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.append(process((Element) node, sourceFile));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				result.append(node.getNodeValue().trim());
			}
		}
		return result.toString();
	}

	private String process(Element element, File sourceFile) {
		String name = element.getTagName();
		try {
			if ("include".equals(name)) {
				File file = new File(sourceFile.getParentFile(), element.getAttribute("path"));
				return run(new ScraperConfiguration(file).getRoot(), file);
			} else if ("var-def".equals(name)) {
				String value = run(element, sourceFile);
				context.setVar(element.getAttribute("name"), value);
				return "";
			} else if ("http".equals(name)) {
				// Always a plain GET: the element's method and charset attributes are ignored,
				// unlike Web-Harvest's http processor.
				return get(substitute(element.getAttribute("url")));
			} else if ("script".equals(name)) {
				for (Map.Entry<Object, Object> entry : context.entrySet()) {
					interpreter.set(String.valueOf(entry.getKey()), entry.getValue());
				}
				Object value = interpreter.eval(element.getTextContent());
				return value == null ? "" : String.valueOf(value);
			}
			throw new IllegalArgumentException("unknown element <" + name + ">");
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("<" + name + "> failed: " + ex.getMessage(), ex);
		}
	}

	private String substitute(String text) {
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = context.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
		}
		return matcher.appendTail(result).toString();
	}

	private String get(String url) throws Exception {
		if (debug) {
			System.out.println("http GET " + url);
		}
		InputStream input = new URL(url).openStream();
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int length; (length = input.read(buffer)) != -1;) {
				output.write(buffer, 0, length);
			}
			String charset = configuration.getRoot().getAttribute("charset");
			return output.toString(charset.length() > 0 ? charset : "UTF-8");
		} finally {
			input.close();
		}
	}
}
