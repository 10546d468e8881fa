/*
 * Stores the logged-in user and administrator for a web request and reads them back, either as
 * session attributes or as cookies, chosen on every call by the boolean setting
 * "web_info_in_cookie". In cookie mode each map entry becomes a cookie named by a fixed prefix
 * plus its key, and signCookie adds one more cookie that holds an HMAC over all entries.
 * getUserInfo and getAdminInfo collect the prefixed cookies, strip the prefix and accept them only
 * when isSigned recomputes the same HMAC. The no-argument overloads take the request from
 * ActionContext.
 */
package com.enterprise.support.utility;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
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
	/**
	 * Static and shared by all requests, keyed by each user's getIntId; the methods here only read
	 * it.
	 */
	public static Enterprise<Integer, Enterprise> onlineUserEntitys = new Enterprise();
	// 登录信息Cookie的签名：密钥每次启动随机生成，签名Cookie名为前缀加此后缀
	private static final byte[] COOKIE_SIGN_KEY = new BigInteger(256, new SecureRandom()).toByteArray();
	private static final String COOKIE_SIGN_SUFFIX = "_sign";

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
		// Also requires a non-empty "username" entry; in cookie mode the lookup runs twice and
		// rebuilds the map each time.
		return Validation.isNotEmpty(getAdminInfo(request)) && !getAdminInfo(request).isEmpty("username");
	}

	public static boolean isLoginAdmin() {
		return isLoginAdmin(ActionContext.getContext().getRequest());
	}

	public static void setLoginUser(HttpServletRequest request, Enterprise enterprise) {
		// When the setting is true, the cookies go to the response from ActionContext and the
		// request argument is not used.
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			if (Validation.isNotEmpty(request) && Validation.isNotEmpty(request.getSession(true))) {
				request.getSession(true).setAttribute(WEB_SESSION_USER_KEY,enterprise);
			}
		} else {
			HttpServletResponse response = ActionContext.getContext().getResponse();
			Set<String> keys = enterprise.keySet();
			for (String key : keys) {
				try{
					// Values are URL-encoded in UTF-8, and empty entries become "". A key that
					// fails here is only logged, but the signature still covers it, so reading the
					// cookies back will not verify.
					Cookie cookie = new Cookie(WEB_SESSION_USER_KEY + key, URLEncoder.encode(enterprise.isEmpty(key) ? "" : enterprise.getString(key),"utf-8"));
					cookie.setMaxAge(Configuration.get().getInt("web_info_in_cookie.timeout"));
					cookie.setPath(Configuration.get().getString("web_info_in_cookie.path"));
					response.addCookie(cookie);
				}catch(Exception ex){
					logger.error("写入Cookie异常,key="+key+",完整参数:"+enterprise,ex);
				}
			}
			response.addCookie(signCookie(WEB_SESSION_USER_KEY, enterprise));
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
			response.addCookie(signCookie(WEB_SESSION_ADMIN_KEY, enterprise));
		}
	}

	public static void setLoginAdmin(Enterprise info) {
		setLoginAdmin(ActionContext.getContext().getRequest(), info);
	}

	public static Enterprise getUserInfo(HttpServletRequest request) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			// getSession() with no argument does not create a session, so a request without one
			// yields null rather than a new, empty session.
			return !Validation.isEmpty(request) && !Validation.isEmpty(request.getSession()) ? (Enterprise) request.getSession().getAttribute(WEB_SESSION_USER_KEY) : null;
		} else {
			Enterprise cookie = WebUtility.getCookies();
			Enterprise cookieTemp = new Enterprise();
			Set<String> keys = cookie.keySet();
			for (String key : keys) {
				// Keeps only cookies with the user prefix. After the prefix is stripped, the
				// signature cookie's name becomes "_sign", which isSigned then removes. replace
				// strips every occurrence of the prefix, not just the leading one.
				if (key.startsWith(WEB_SESSION_USER_KEY))
					cookieTemp.put(key.replace(WEB_SESSION_USER_KEY, ""), cookie.getString(key));
			}
			// Returns null when nothing was found, when "username" is empty, or when the signature
			// is missing or does not match. isSigned also removes the "_sign" entry, so the
			// returned map holds only the stored fields.
			if (cookieTemp.size() < 1 || cookieTemp.isEmpty("username") || !isSigned(WEB_SESSION_USER_KEY, cookieTemp))
				return null;
			return cookieTemp;
		}
	}

	public static Enterprise getUserInfo() {
		return getUserInfo(ActionContext.getContext().getRequest());
	}
	
	/**
	 * The class argument only fixes the return type; the cast is unchecked, so a wrong type fails
	 * where the caller uses the result.
	 */
	public static <T extends Enterprise> T getUserInfo(Class<T> clazz){
		return (T) getUserInfo(ActionContext.getContext().getRequest());
	}

	public static Enterprise getAdminInfo(HttpServletRequest request) {
		if (!Configuration.get().getBoolean("web_info_in_cookie")) {
			return !Validation.isEmpty(request) && !Validation.isEmpty(request.getSession()) ? (Enterprise) request.getSession().getAttribute(WEB_SESSION_ADMIN_KEY) : null;
		} else {
			Enterprise cookie = WebUtility.getCookies();
			Enterprise cookieTemp = new Enterprise();
			Set<String> keys = cookie.keySet();
			for (String key : keys) {
				if (key.startsWith(WEB_SESSION_ADMIN_KEY))
					cookieTemp.put(key.replace(WEB_SESSION_ADMIN_KEY, ""), cookie.getString(key));
			}
			// Same rules as the user path but with the admin prefix, which is also part of the
			// signed text, so user cookies cannot pass this check.
			if (cookieTemp.size() < 1 || cookieTemp.isEmpty("username") || !isSigned(WEB_SESSION_ADMIN_KEY, cookieTemp))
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

	private static Cookie signCookie(String prefix, Enterprise enterprise) {
		// Empty entries become "", as in the entry cookies; the values signed are the unencoded
		// ones.
		Map<String, String> values = new TreeMap<String, String>();
		for (Object key : enterprise.keySet()) {
			values.put((String) key, enterprise.isEmpty(key) ? "" : enterprise.getString(key));
		}
		Cookie cookie = new Cookie(prefix + COOKIE_SIGN_SUFFIX, sign(prefix, values));
		cookie.setMaxAge(Configuration.get().getInt("web_info_in_cookie.timeout"));
		cookie.setPath(Configuration.get().getString("web_info_in_cookie.path"));
		return cookie;
	}

	/**
	 * 取出签名并校验其余Cookie值，未签名或被改动时返回false
	 */
	private static boolean isSigned(String prefix, Enterprise cookieTemp) {
		Object signature = cookieTemp.remove(COOKIE_SIGN_SUFFIX);
		// A missing signature entry returns false without computing an HMAC; otherwise the hex
		// strings are compared byte by byte with MessageDigest.isEqual.
		return signature != null && MessageDigest.isEqual(signature.toString().getBytes(), sign(prefix, cookieTemp).getBytes());
	}

	private static String sign(String prefix, Map<?, ?> values) {
		try {
			StringBuilder text = new StringBuilder(prefix);
			// Entries are sorted by key and URL-encoded, so the text does not depend on map order;
			// for example, the user prefix with id=3 and username=tom gives
			// "web_session_user_key&id=3&username=tom".
			for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>(values).entrySet()) {
				text.append('&').append(URLEncoder.encode(String.valueOf(entry.getKey()), "utf-8")).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
			}
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(COOKIE_SIGN_KEY, "HmacSHA256"));
			// The MAC is turned into hex as a positive number, so leading zero bytes are dropped;
			// signing and checking both use this same form.
			return new BigInteger(1, mac.doFinal(text.toString().getBytes("utf-8"))).toString(16);
		} catch (Exception ex) {
			// Any failure, including an unavailable HMAC algorithm, is rethrown unchecked, so it
			// reaches the callers of the set and get methods.
			throw new IllegalStateException("Cookie签名失败", ex);
		}
	}
}
