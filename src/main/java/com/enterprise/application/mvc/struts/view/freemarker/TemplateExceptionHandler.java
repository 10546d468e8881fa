/*
 * Handles template errors by logging their message only.
 */
package com.enterprise.application.mvc.struts.view.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateException;

import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * 模板错误只记录日志，页面继续输出
 */
public class TemplateExceptionHandler implements freemarker.template.TemplateExceptionHandler {

    private static final Logger logger = Logger.getLogger(TemplateExceptionHandler.class);

    public void handleTemplateException(TemplateException ex, Environment env, Writer out) throws TemplateException {
	// Returning without rethrowing lets rendering go on past the failing spot; nothing is written
	// to out, and the stack trace is not logged.
	logger.error("模板错误: " + ex.getMessage());
    }
}
