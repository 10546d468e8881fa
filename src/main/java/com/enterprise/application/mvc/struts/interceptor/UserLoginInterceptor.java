/*
 * Lets the action run only when a user is logged in. Otherwise it saves the requested path and
 * query in the session as loginredirect and returns global_login.
 */
package com.enterprise.application.mvc.struts.interceptor;

import com.enterprise.support.utility.UserUtility;
import com.enterprise.support.utility.Validation;
import com.enterprise.support.utility.WebUtility;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserLoginInterceptor extends AbstractInterceptor {

    public String intercept(ActionInvocation actionInvocation) throws Exception {
	if (UserUtility.isLoginUser()) {
	    return actionInvocation.invoke();
	}
	HttpServletRequest request = WebUtility.getRequest();
	HttpSession session = request.getSession(true);
	// For /order/view?id=7 the stored value is /order/view?id=7. Without a query string, no ? is
	// added.
	session.setAttribute("loginredirect", request.getRequestURI() + (Validation.isEmpty(request.getQueryString()) ? "" : ("?" + request.getQueryString())));
	return "global_login";
    }
}
