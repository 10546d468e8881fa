/*
 * Stand-in for Web-Harvest 2.0: the parsed scraper XML and the file it came from.
 */
package org.webharvest.definition;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ScraperConfiguration {

	private final Element root;

	private File sourceFile;

	public ScraperConfiguration(InputSource input) {
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
		} catch (Exception ex) {
			throw new IllegalArgumentException("malformed scraper configuration: " + ex.getMessage(), ex);
		}
	}

	public ScraperConfiguration(File file) {
		this(new InputSource(file.toURI().toString()));
		this.sourceFile = file;
	}

	public Element getRoot() {
		return root;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}
}
