/*
 * Hook that receives a configured Scraper, so the caller decides how to run it.
 */
package com.enterprise.application.spider;

import org.webharvest.runtime.Scraper;

public interface Callback {

	void execute(Scraper scraper);
}
