/*
 * Stand-in for Web-Harvest 2.0: the variables that a scraper's elements read and write.
 */
package org.webharvest.runtime;

import org.webharvest.utils.Catalog;

@SuppressWarnings("serial")
public class ScraperContext extends Catalog {

	public void setVar(String name, Object value) {
		put(name, value);
	}
}
