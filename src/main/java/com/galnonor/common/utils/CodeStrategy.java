/*
 * Makes primary keys from random UUIDs: the 36-character text minus its four hyphens leaves 32 hex
 * characters.
 */
package com.galnonor.common.utils;

import java.util.UUID;

/**
 * 主键生成策略
 */
public class CodeStrategy {

	/**
	 * 32位的UUID，主键字段长度为32
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
