package com.galnonor.common.attachment.utils;

/**
 * Who may access a file: everyone, or the users it is granted to.
 */
public enum FileAuthType {
	PUBLIC,	//公共
	USER,	//指定用户
}
