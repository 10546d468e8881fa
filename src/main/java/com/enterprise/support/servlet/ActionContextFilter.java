/*
 * For each request, installs the request, response, session and servlet context in ActionContext.
 * It then copies the parameters into an Enterprise stored as the request attribute input, runs the
 * chain, and removes the context afterwards.
 */
package com.enterprise.support.servlet;

import com.enterprise.support.utility.ActionContext;
import com.enterprise.support.utility.Enterprise;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 为每个请求设定 ActionContext，并将请求参数放入请求属性 input
 */
@SuppressWarnings(value = { "rawtypes", "unchecked" })
public class ActionContextFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		// getSession(true) creates a session on every request, even for anonymous visitors.
		ActionContext.setContext(request, (HttpServletResponse) resp, request.getSession(true), request.getServletContext());
		Enterprise input = new Enterprise();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			String[] values = entry.getValue();
			// A parameter with one value is stored as a String and one with several as a String[].
			// For example, a=1 gives "1", while a=1&a=2 gives {"1","2"}.
			input.put(entry.getKey(), values.length == 1 ? values[0] : values);
		}
		request.setAttribute("input", input);
		try {
			chain.doFilter(req, resp);
		} finally {
			// Sits in finally so each setContext is paired with a remove even when the chain
			// throws.
			ActionContext.remove();
		}
	}

	public void destroy() {
	}
}
