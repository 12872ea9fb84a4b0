package com.galnonor.common.license;

/**
 * Devloper is the spelling that init() compares against; renaming it changes which config values
 * match.
 */
public enum LicenseMode {
	// 数据库模式
	DataBase, 
	// 开发模式
	Devloper
}
