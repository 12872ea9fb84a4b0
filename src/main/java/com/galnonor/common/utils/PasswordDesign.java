/*
 * Derives an MD5 hex hash from a user id and password, and checks a password against a stored
 * hash.
 */
package com.galnonor.common.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 密码工具类
 * 
 *
 */

public class PasswordDesign {
	/** 默认密码 */
	public final static String PASSWORD_DEFAULT = "123456";

	public static String passwordMD5(String userid, String password) {
		// The hashed string is the user id passed through StringUtils.lowerCase, then USER, the
		// password, then PASSWORD.
		return md5Hex(StringUtils.lowerCase(userid) + "USER" + password + "PASSWORD");
	}

	public static boolean verify(String userid, String password, String md5) {
		// The comparison ignores case; a null stored hash gives false.
		return md5 != null && passwordMD5(userid, password).equalsIgnoreCase(md5);
	}

	public static String md5Hex(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src.getBytes());
			String hex = new BigInteger(1, md.digest()).toString(16);
			// BigInteger drops leading zeros, so a digest starting with byte 0x0f gives 31 hex
			// digits, and one "0" is prepended to reach 32.
			if (hex.length() != 31) {
				return hex;
			}
			return "0" + hex;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
