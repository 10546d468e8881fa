/*
 * Handles the example login form and the user and admin pages. login puts the account in the user
 * or admin slot, sets a message and picks where to redirect.
 */
package com.enterprise.application.example.web;

import com.enterprise.application.mvc.struts.action.AbstractAction;
import com.enterprise.support.utility.Enterprise;

/**
 * 示例：登录，以及用户、管理员页面
 */
@SuppressWarnings("serial")
public class ExampleAction extends AbstractAction {

	private String redirect;

	public String getRedirect() {
		return redirect;
	}

	public String login() {
		// A GET only shows the form, so only a submitted form is checked.
		if (isGetMethod()) {
			return INPUT;
		}
		if (input.isEmpty("name")) {
			addFieldError("name", "请输入用户名");
			return INPUT;
		}
		Enterprise account = new Enterprise().set("username", input.getString("name"));
		if (input.equals("type", "admin")) {
			setLoginAdmin(account);
		} else {
			setLoginUser(account);
		}
		showMessageBox("登录成功");
		// A page that needed a login may leave its address under loginredirect in the session;
		// without one the user goes to /user.
		redirect = context.getSessionAttr("loginredirect", String.class);
		if (isEmpty(redirect)) {
			redirect = "/user";
		}
		return SUCCESS;
	}

	public String user() {
		push("account", getUserInfo());
		return SUCCESS;
	}

	public String admin() {
		push("account", getAdminInfo());
		return SUCCESS;
	}
}
