package com.${input.projects}.application.${input.modules}.web;

import com.enterprise.application.mvc.struts.action.AbstractAction;

/**
 * ${input.actionName}, generated ${input.date?string}
 */
@SuppressWarnings("serial")
public class ${input.actionName} extends AbstractAction {

	public String execute() {
		return SUCCESS;
	}
}
