/*
 * Holds the servlet request, response, session and servlet context of the current request in a
 * per-thread slot, so code without these parameters can reach them through getContext. A filter or
 * dispatcher calls setContext at the start of a request and remove at its end. Container threads
 * are pooled, so skipping remove leaves the previous request's objects visible to the next request
 * served on that thread.
 */
package com.enterprise.support.utility;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActionContext {
    private static ThreadLocal<ActionContext> contextThreadLocal = new ThreadLocal<ActionContext>();
    private HttpServletRequest request;
    private HttpServletResponse response;
    private HttpSession session;
    private ServletContext context;

    /**
     * Returns null on a thread where setContext has not run, or where remove has already run.
     */
    public static ActionContext getContext() {
        return contextThreadLocal.get();
    }

    public static void setContext(HttpServletRequest request, HttpServletResponse response, HttpSession session, ServletContext context) {
        ActionContext contextUtility = new ActionContext();
        contextUtility.setRequest(request);
        contextUtility.setResponse(response);
        contextUtility.setSession(session);
        contextUtility.setServletContext(context);
        contextThreadLocal.set(contextUtility);
    }

    public static void remove() {
        contextThreadLocal.remove();
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * clazz only fixes T for the compiler; the cast is unchecked, so a wrong type shows up as a
     * ClassCastException where the caller assigns the result.
     */
    public <T> T getRequestAttr(String key, Class<T> clazz) {
        return (T) request.getAttribute(key);
    }

    void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public HttpSession getSession() {
        return session;
    }

    public <T> T getSessionAttr(String key, Class<T> clazz) {
        return (T) session.getAttribute(key);
    }

    void setSession(HttpSession session) {
        this.session = session;
    }

    public ServletContext getServletContext() {
        return context;
    }

    public <T> T getServletContextAttr(String key, Class<T> clazz) {
        return (T) context.getAttribute(key);
    }

    void setServletContext(ServletContext context) {
        this.context = context;
    }
}
