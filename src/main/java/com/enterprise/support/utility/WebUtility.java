/*
 * Request helpers that reach the current request through ActionContext: checks of the HTTP method,
 * a message box kept in the session, and URL-decoded cookies.
 */
package com.enterprise.support.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * WEB层工具
 */
@SuppressWarnings(value = { "rawtypes", "unchecked" })
public class WebUtility {

    public static final String WEB_SESSION_SHOW_MSG_BOX_KEY = "web_session_show_msg_box_key";

    public static HttpServletRequest getRequest() {
        return ActionContext.getContext().getRequest();
    }

    public static boolean isPostRequest(HttpServletRequest request) {
        return "POST".equalsIgnoreCase(request.getMethod());
    }

    public static boolean isGetRequest(HttpServletRequest request) {
        return "GET".equalsIgnoreCase(request.getMethod());
    }

    /**
     * 设定提示信息，页面显示后由 WebMessageBox.destroy 移除
     */
    public static void showMsgBox(String message) {
        // The message is kept in the session, not the request, so it survives a redirect and shows
        // on the next page.
        getRequest().getSession(true).setAttribute(WEB_SESSION_SHOW_MSG_BOX_KEY, new WebMessageBox(message));
    }

    /**
     * 当前请求的Cookie，值已URL解码
     */
    public static Enterprise getCookies() {
        // The result is an empty map when the request has no cookies, because getCookies returns
        // null then.
        Enterprise cookies = new Enterprise();
        Cookie[] values = getRequest().getCookies();
        if (values != null) {
            for (Cookie cookie : values) {
                try {
                    // URLDecoder also turns + into a space; should the charset be unsupported, the
                    // raw value is kept.
                    cookies.put(cookie.getName(), URLDecoder.decode(cookie.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException ex) {
                    cookies.put(cookie.getName(), cookie.getValue());
                }
            }
        }
        return cookies;
    }
}
