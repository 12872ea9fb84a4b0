/*
 * Adds a UUID shortcut and an Object-typed numeric check to commons-lang3 StringUtils.
 */
package com.galnonor.common.utils;

import java.math.BigDecimal;

/**
 * 字符串工具类，在 commons-lang3 的 StringUtils 之上补充项目用到的方法
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/**
	 * 生成32位的UUID（不带“-”）
	 */
	public static String getUUID() {
		return CodeStrategy.getUUID();
	}

	/**
	 * 判断对象是否为数值：数值对象，或者可以转换为数值的文本（允许符号和小数点）
	 */
	public static boolean isNumeric(Object value) {
		// Only Object-typed arguments reach here; a String or other CharSequence argument binds to
		// the inherited isNumeric(CharSequence) by overload resolution.
		if (value == null) {
			return false;
		}
		if (value instanceof Number) {
			return true;
		}
		String text = value.toString().trim();
		if (isEmpty(text)) {
			return false;
		}
		try {
			// BigDecimal accepts signs, decimals and exponents, so -1.5 and 1e3 pass.
			new BigDecimal(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
