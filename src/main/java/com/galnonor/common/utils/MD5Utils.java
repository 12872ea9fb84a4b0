/*
 * Produces a salted MD5 digest of a string.
 */
package com.galnonor.common.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5摘要工具
 */
public class MD5Utils {

	private static final String SALT = "galnonor";

	/**
	 * 加盐后的MD5摘要，32位小写十六进制
	 */
	public static String getMD5WithSalt(String text) {
		// SALT goes after the text before UTF-8 encoding; a null text becomes the word null.
		return DigestUtils.md5DigestAsHex((text + SALT).getBytes(StandardCharsets.UTF_8));
	}
}
