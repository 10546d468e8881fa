package com.enterprise.support.utility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 只在web层使用的类，不要在非web层使用
 */
public class UserUtility {
	private static Logger logger = Logger.getLogger(UserUtility.class);
	public static String WEB_SESSION_USER_KEY = "web_session_user_key";
	public static String WEB_SESSION_ADMIN_KEY = "web_session_admin_key";
	public static Enterprise<Integer, Enterprise> onlineUserEntitys = new Enterprise();

	public static boolean isOnlineUser(Enterprise user) {
		return onlineUserEntitys.containsKey(user.getIntId());
	}

	public static Integer getOnlineUserCount() {
		return onlineUserEntitys.size();
	}

	public static List<Enterprise> getOnlineUserList() {
		return new ArrayList<Enterprise>(onlineUserEntitys.values());
	}

	public static boolean isLoginUser(HttpServletRequest request) {
		return Validation.isNotEmpty(getUserInfo(request));
	}

	public static boolean isLoginUser() {
		return isLoginUser(ActionContext.getContext().getRequest());
	}

	public static boolean isLoginAdmin(HttpServletRequest request) {
		return Validation.isNotEmpty(getAdminInfo(request)) && !getAdminInfo(request).isEmpty("username");
	}

	public static boolean isLoginAdmin() {
		return isLoginAdmin(ActionContext.getContext().getRequest());
	}

	public static void setLoginUser(HttpServletRequest request, Enterprise enterprise) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			if (Validation.isNotEmpty(request) && Validation.isNotEmpty(request.getSession(true))) {
				request.getSession(true).setAttribute(WEB_SESSION_USER_KEY,enterprise);
			}
		} else {
			HttpServletResponse response = ActionContext.getContext().getResponse();
			Set<String> keys = enterprise.keySet();
			for (String key : keys) {
				try{
					Cookie cookie = new Cookie(WEB_SESSION_USER_KEY + key, URLEncoder.encode(enterprise.isEmpty(key) ? "" : enterprise.getString(key),"utf-8"));
					cookie.setMaxAge(Configuration.get().getInt("web_info_in_cookie.timeout"));
					cookie.setPath(Configuration.get().getString("web_info_in_cookie.path"));
					response.addCookie(cookie);
				}catch(Exception ex){
					logger.error("写入Cookie异常,key="+key+",完整参数:"+enterprise,ex);
				}
			}
		}
	}

	public static void setLoginUser(Enterprise enterprise) {
		setLoginUser(ActionContext.getContext().getRequest(), enterprise);
	}

	public static void setLoginAdmin(HttpServletRequest request, Enterprise enterprise) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			if (Validation.isNotEmpty(request) && Validation.isNotEmpty(request.getSession(true))) {
				request.getSession(true).setAttribute(WEB_SESSION_ADMIN_KEY,
						enterprise);
			}
		} else {
			HttpServletResponse response = ActionContext.getContext().getResponse();
			Set<String> keys = enterprise.keySet();
			for (String key : keys) {
				try{
					Cookie cookie = new Cookie(WEB_SESSION_ADMIN_KEY + key,URLEncoder.encode(enterprise.isEmpty(key) ? "" : enterprise.getString(key),"utf-8"));
					cookie.setMaxAge(Configuration.get().getInt("web_info_in_cookie.timeout"));
					cookie.setPath(Configuration.get().getString("web_info_in_cookie.path"));
					response.addCookie(cookie);
				}catch(Exception ex){
					logger.error("写入Cookie异常,key="+key+",完整参数:"+enterprise,ex);
				}
			}
		}
	}

	public static void setLoginAdmin(Enterprise info) {
		setLoginAdmin(ActionContext.getContext().getRequest(), info);
	}

	public static Enterprise getUserInfo(HttpServletRequest request) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			return !Validation.isEmpty(request).booleanValue() && !Validation.isEmpty(request.getSession()).booleanValue() ? (Enterprise) request.getSession().getAttribute(WEB_SESSION_USER_KEY) : null;
		} else {
			Enterprise cookie = WebUtility.getCookies();
			Enterprise cookieTemp = new Enterprise();
			Set<String> keys = cookie.keySet();
			for (String key : keys) {
				if (key.startsWith(WEB_SESSION_USER_KEY))
					cookieTemp.put(key.replace(WEB_SESSION_USER_KEY, ""), cookie.getString(key));
			}
			if (cookieTemp.size() < 1 || cookieTemp.isEmpty("username"))
				return null;
			return cookieTemp;
		}
	}

	public static Enterprise getUserInfo() {
		return getUserInfo(ActionContext.getContext().getRequest());
	}
	
	public static <T extends Enterprise> T getUserInfo(Class<T> clazz){
		return (T) getUserInfo(ActionContext.getContext().getRequest());
	}

	public static Enterprise getAdminInfo(HttpServletRequest request) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			return !Validation.isEmpty(request).booleanValue() && !Validation.isEmpty(request.getSession()).booleanValue() ? (Enterprise) request.getSession().getAttribute(WEB_SESSION_ADMIN_KEY) : null;
		} else {
			Enterprise cookie = WebUtility.getCookies();
			Enterprise cookieTemp = new Enterprise();
			Set<String> keys = cookie.keySet();
			for (String key : keys) {
				if (key.startsWith(WEB_SESSION_ADMIN_KEY))
					cookieTemp.put(key.replace(WEB_SESSION_ADMIN_KEY, ""), cookie.getString(key));
			}
			if (cookieTemp.size() < 1 || cookieTemp.isEmpty("username"))
				return null;
			return cookieTemp;
		}
	}

	public static Enterprise getAdminInfo() {
		return getAdminInfo(ActionContext.getContext().getRequest());
	}

	public static <T extends Enterprise> T getAdminInfo(Class<T> clazz) {
		return (T) getAdminInfo(ActionContext.getContext().getRequest());
	}
}
