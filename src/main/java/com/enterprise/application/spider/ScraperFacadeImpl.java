/*
 * Eagerly built singleton Web-Harvest catalog. Its utility entry maps fn, web and file to helper
 * objects and locator to the Spring context. The instance is created when the class loads, so
 * locator holds whatever SpringLocator returns at that moment.
 */
package com.enterprise.application.spider;

import com.enterprise.application.di.spring.SpringLocator;
import com.enterprise.support.utility.FileUtility;
import com.enterprise.support.utility.Function;
import com.enterprise.support.utility.WebUtility;

import java.util.HashMap;
import java.util.Map;

import org.webharvest.utils.Catalog;

public class ScraperFacadeImpl extends Catalog {

    private static ScraperFacadeImpl facade = new ScraperFacadeImpl();

    private ScraperFacadeImpl() {
	Map utility = new HashMap();
	utility.put("fn", new Function());
	utility.put("web", new WebUtility());
	utility.put("file", new FileUtility());
	utility.put("locator", SpringLocator.getApplicationContext());
	super.put("utility", utility);
    }

    public static ScraperFacadeImpl getInstance() {
	return facade;
    }
}
