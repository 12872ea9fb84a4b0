/*
 * Keeps the logged-in user's record (a MapList under the session attribute "userinfo") and a role
 * set (attribute "roles") in the HTTP session of the current request, which it finds through
 * Spring's RequestContextHolder. Getters resolve the session, fetch the record and read one key
 * from it, falling back to "" or false when there is no request or no record. setUserInfo must run
 * after login before the getters return real data, and setRoles must run before isRole can grant
 * roles to users who are not superusers. clearUserInfo also removes the user's token entry from
 * the static tokenUserMap, which every request shares.
 */
package com.galnonor.common.utils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
*
* 类UserInfoUtil.java的实现描述：用户信息类
*/
@Component
public class UserInfoUtil {

	/**
	 * Static, so it is shared by all requests and threads; clearUserInfo removes the entry keyed
	 * by the record's "token" value.
	 */
	public static Map<String, MapList> tokenUserMap = new ConcurrentHashMap<String, MapList>();	
	/**
	 * When true, getUserId, getUserName and getOrgName return "" and isSuperuser and newLogin
	 * return true without reading the session; getUserInfo and isRole ignore it.
	 */
	public static boolean isTest = false;
	
	/**
	 * Returns null on threads not bound to a request; getSession() with no argument creates a
	 * session if the request has none.
	 */
	public static HttpSession getSession() {
		RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		if(requestAttributes != null) {
			HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
			return request.getSession();
		}
		return null;
	}

	/**
	 * 获取用户信息集合
	 * 
	 * @return
	 */
	public static MapList getUserInfo() {
		HttpSession session = getSession();
		if (session != null && session.getAttribute("userinfo") != null) {
			return (MapList) session.getAttribute("userinfo");
		}
		return null;
	}

	/**
	 * 获取用户编码
	 * 
	 * @return
	 */
	public static String getUserId() {
		if(isTest) {
			return "";
		}
		MapList userinfo = getUserInfo();
		if (userinfo != null) {
			// Normalises the id to upper case, so a stored "abc01" is returned as "ABC01".
			return userinfo.getString("userid").toUpperCase();
		}
		return "";
	}

	/**
	 * 获取用户姓名
	 * 
	 * @return
	 */
	public static String getUserName() {
		if(isTest) {
			return "";
		}
		MapList userinfo = getUserInfo();
		if (userinfo != null) {
			return userinfo.getString("username");
		}
		return "";

	}
	
	/**
	 * 获取机构名称
	 * 
	 * @return
	 */
	public static String getOrgName() {
		if(isTest) {
			return "";
		}
		MapList userinfo = getUserInfo();
		if (userinfo != null) {
			return userinfo.getString("orgname");
		}
		return "";

	}
	
	/**
	 * 获取是否是超级用户
	 * 
	 * @return
	 */
	public static boolean isSuperuser() {
		if(isTest) {
			return true;
		}
		MapList userinfo = getUserInfo();
		if (userinfo != null) {
			// Both "Y" and "y" mark a superuser; any other value, or a missing key, gives false.
			return "Y".equalsIgnoreCase(userinfo.getString("superuser"));
		}
		return false;

	}

	/**
	 * 往session中存值
	 * 
	 * @param userinfo :用户信息列表集合
	 */
	public static void setUserInfo(MapList userinfo) {
		// getSession returns null outside a request, so this must be called while handling one.
		getSession().setAttribute("userinfo", userinfo);
	}

	/**
	 * 退出用户，清空session
	 */
	public static void clearUserInfo() {
		MapList userinfo = getUserInfo();
		if(userinfo != null) {
			// The shared token entry is removed before the session attribute, because once the
			// attribute is gone the token can no longer be read.
			String token = userinfo.getString("token");
			tokenUserMap.remove(token);
		}
		getSession().removeAttribute("userinfo");
	}

	/**
	 * 从传递过来的session中取出对应的键值
	 * 
	 * @param key
	 * @param session
	 * @return
	 */
	public static String getUserInfo(String key, HttpSession session) {
		// Reads from a caller-supplied session rather than the request-bound one, so it also works
		// off request threads; returns "" when the session, the record or the key is absent.
		String value = "";
		if (session == null) {
			return value;
		}
		Object userinfoSession = session.getAttribute("userinfo");
		if (userinfoSession != null && userinfoSession instanceof MapList) {
			MapList userinfo = (MapList) userinfoSession;
			if (userinfo != null && userinfo.containsKey(key)) {
				value = userinfo.getString(key);
			}
		}
		return value;
	}
	
	/**
	 * 是否新登陆用户
	 * 
	 * @return
	 */
	public static boolean newLogin() {
		if(isTest) {
			return true;
		}
		MapList userinfo = getUserInfo();
		// Works as a one-shot flag: removing "newlogin" from the record held in the session means
		// only the first call after it is set returns true.
		if(userinfo != null && userinfo.containsKey("newlogin")) {
			userinfo.remove("newlogin");
			return true;
		}
		return false;
	}

	/**
	 * 设置角色
	 * 
	 * @param roleSet
	 */
	public static void setRoles(Set<String> roleSet) {
		getSession().setAttribute("roles", roleSet);
	}

	/**
	 * 判断是否有对应的角色访问敏感页面
	 * 
	 * @param roleName
	 * @return
	 */
	public static boolean isRole(String roleName) {
		MapList userinfo = getUserInfo();
		// The superuser check comes first, so a superuser passes for any roleName, even a blank
		// one; isTest does not affect this method.
		if(userinfo != null && "Y".equalsIgnoreCase(userinfo.getString("superuser"))) {
			return true;
		}
		boolean result = false;
		if (roleName == null || roleName.trim().length() == 0)
			return result;
		@SuppressWarnings("unchecked")
		Set<String> rolesSet = (Set<String>) getSession().getAttribute("roles");
		if (rolesSet == null)
			return result;
		// Only the argument is trimmed, so " admin " matches a stored "admin" but a stored "
		// admin" is never matched.
		return rolesSet.contains(roleName.trim());
	}


}
