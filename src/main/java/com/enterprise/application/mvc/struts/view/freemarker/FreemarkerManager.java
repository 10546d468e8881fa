/*
 * Extends Struts2's FreeMarker setup. After the parent initializes, it installs a custom exception
 * handler, prints numbers as whole numbers without grouping, and loads auto-imports from a
 * properties file. It also shares the static models as statics. Each dotted key in
 * template.properties becomes nested shared-variable maps. getTemplates walks a key's parts
 * recursively, creating intermediate maps. At the leaf it stores a new instance of the named class
 * or, if that fails, the static model of that class.
 */
package com.enterprise.application.mvc.struts.view.freemarker;

import com.enterprise.support.utility.Enterprise;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

@SuppressWarnings(value = { "rawtypes", "unchecked" })
public class FreemarkerManager extends org.apache.struts2.views.freemarker.FreemarkerManager {

    @Override
    public void init(ServletContext servletContext) throws TemplateException{
	super.init(servletContext);
	Configuration config = getConfiguration(servletContext);
	config.setTemplateExceptionHandler(new TemplateExceptionHandler());
	config.setNumberFormat("#");
	// A failure while loading these files is printed and swallowed, so startup continues with only
	// the settings applied so far.
	try {
	    // 设定模板默认引用包
	    Enterprise<String, Object> templates = new Enterprise(com.enterprise.support.utility.Configuration.getProperties("/config/freemarker/autoimport.properties"));
	    config.setAutoImports(templates);
	    // 设定模板默认引用变量
	    config.setSharedVariable("statics", BeansWrapper.getDefaultInstance().getStaticModels());

	    // 设定模板默认变量
	    templates = new Enterprise(com.enterprise.support.utility.Configuration.getProperties("/config/freemarker/template.properties"));
	    Map<String, Object> values = new HashMap<String, Object>();
	    for (String key : templates.keySet()) {
		// A key a.b.c with value x.Y yields values[a][b][c] = new x.Y(). Only top-level names such
		// as a become shared variables.
		getTemplates(values, 0, key.split("\\."), templates.getString(key));
	    }
	    for (String key : values.keySet()) {
		config.setSharedVariable(key, values.get(key));
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public static Map getTemplates(Map values, int index, String[] keys, String value) {
	if (values == null) {
	    values = new HashMap<String, Object>();
	}
	// A null map is replaced by a fresh one, which is what gets returned. An existing intermediate
	// map is reused, so keys with a common prefix merge into one tree.
	if (index < keys.length - 1) {
	    if (!values.containsKey(keys[index])) {
		values.put(keys[index], new HashMap<String, Object>());
	    }
	    getTemplates((Map) values.get(keys[index]), index + 1, keys, value);
	} else {
	    try {
		// This needs a public no-arg constructor. Otherwise the catch falls back to the class's
		// static model, which exposes its static members.
		values.put(keys[index], Class.forName(value).newInstance());
	    } catch (Exception ex) {
		TemplateHashModel staticModels = BeansWrapper.getDefaultInstance().getStaticModels();
		try {
		    values.put(keys[index], staticModels.get(value));
		} catch (Exception ex1) {
		    ex1.printStackTrace(System.err);
		}
	    }
	}
	return values;
    }
}
