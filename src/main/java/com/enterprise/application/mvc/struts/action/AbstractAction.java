/*
 * Base for Struts2 actions. prepare() stores the current ActionContext and the request attribute
 * named input. Every helper then works through that context's request: it sets request attributes,
 * checks the request method, and reads or stores the logged-in user or admin through UserUtility.
 * Field errors are recorded by Struts and also copied into a nested fielderror map inside input.
 * Each helper uses context, and addFieldError also uses input, so prepare() has to run before any
 * of them. As a Preparable, the action has prepare() called by Struts's prepare interceptor before
 * the action method.
 */
package com.enterprise.application.mvc.struts.action;

import com.enterprise.application.orm.hibernate.AbstractDaoImpl;
import com.enterprise.support.utility.ActionContext;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.UserUtility;
import com.enterprise.support.utility.Validation;
import com.enterprise.support.utility.WebUtility;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Struts2抽象类处理器
 */
@SuppressWarnings(value = { "rawtypes" })
public class AbstractAction extends ActionSupport implements Preparable {

	protected Logger logger = Logger.getLogger(this.getClass());

	// Injection is optional: if no bean named abstractDaoImpl exists, logic stays null.
	@Autowired(required = false)
	@Qualifier("abstractDaoImpl")
	public AbstractDaoImpl<Enterprise> logic;

	protected Enterprise input;

	protected ActionContext context;

	/**
	 * 向request返回数据
	 * 
	 */
	protected void push(String key, Object parms) {
		context.getRequest().setAttribute(key, parms);
	}

	/**
	 * 判断是否是Post请求
	 */
	public boolean isPostRequest() {
		return WebUtility.isPostRequest(context.getRequest());
	}

	/**
	 * 判断是否是Get请求
	 */
	public boolean isGetMethod() {
		return WebUtility.isGetRequest(context.getRequest());
	}

	/**
	 * 是否为空
	 */
	protected boolean isEmpty(Object object, String... equals) {
		return Validation.isEmpty(object, equals);
	}

	/**
	 * 判断是否登录
	 */
	public boolean isLoginUser() {
		return UserUtility.isLoginUser(context.getRequest());
	}

	/**
	 * 判断是否登录
	 */
	public boolean isLoginAdmin() {
		return UserUtility.isLoginAdmin(context.getRequest());
	}

	/**
	 * 设定登录账号信息
	 */
	protected void setLoginUser(Enterprise enterprise) {
		UserUtility.setLoginUser(context.getRequest(), enterprise);
	}

	/**
	 * 设置登录账号信息
	 */
	protected void setLoginAdmin(Enterprise enterprise) {
		UserUtility.setLoginAdmin(context.getRequest(), enterprise);
	}

	/**
	 * 获得登录账号信息
	 */
	protected <T extends Enterprise> T getUserInfo(Class<T> t) {
		// The Class argument only fixes T. The cast is unchecked, so a wrong type fails later,
		// where the caller uses the result.
		return (T) UserUtility.getUserInfo(context.getRequest());
	}

	/**
	 * 获得登录账号信息
	 */
	protected <T extends Enterprise> T getUserInfo() {
		return (T) UserUtility.getUserInfo(context.getRequest());
	}

	public Enterprise getAdminInfo() {
		return UserUtility.getAdminInfo(context.getRequest());
	}

	/**
	 * 表单验证错误信息
	 */
	@Override
	public void addFieldError(String fieldName, String errorMessage) {
		super.addFieldError(fieldName, errorMessage);
		// The nested map is created on the first error only, so later errors for other fields
		// collect in the same map. A repeated field name overwrites the earlier message.
		if (input.isEmpty("fielderror")) {
			input.set("fielderror", new Enterprise());
		}
		input.getEnterprise("fielderror").set(fieldName, errorMessage);
	}

	/**
	 * 设定提示信息
	 */
	protected void showMessageBox(String messageKey) {
		WebUtility.showMsgBox(messageKey);
	}

	public void prepare() throws Exception {
		context=ActionContext.getContext();
		input=context.getRequestAttr("input", Enterprise.class);
	}
}
