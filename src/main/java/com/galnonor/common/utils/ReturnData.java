/*
 * HashMap of reply entries that starts with success true and empty code and message; add returns
 * this, so calls can be chained.
 */
package com.galnonor.common.utils;

import java.util.HashMap;

import com.galnonor.common.Constants;

/**
 * 返回给客户端的JSON数据：success、code、message 以及 add(key, value) 添加的数据
 */
public class ReturnData extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public static final String SUCCESS = "success";
	public static final String CODE = "code";
	public static final String MESSAGE = "message";

	public ReturnData() {
		setSuccess(true);
		setCode("");
		setMessage("");
	}

	public ReturnData add(String key, Object value) {
		put(key, value);
		return this;
	}

	/**
	 * Stores the value under Constants.DATA, so a second call replaces the first.
	 */
	public ReturnData add(Object value) {
		return add(Constants.DATA, value);
	}

	/**
	 * 添加错误信息，标记为失败
	 */
	public void addReturnError(String message) {
		setSuccess(false);
		setMessage(message);
	}

	/**
	 * 设置返回信息，标记为失败
	 */
	public void setReturnMessage(String message) {
		addReturnError(message);
	}

	public boolean isSuccess() {
		// Boolean.TRUE.equals gives false when the entry is missing or not a Boolean, for example
		// after add(SUCCESS, "true").
		return Boolean.TRUE.equals(get(SUCCESS));
	}

	public void setSuccess(boolean success) {
		put(SUCCESS, success);
	}

	public String getCode() {
		// The cast throws ClassCastException if a non-String was stored under code through add or
		// put.
		return (String) get(CODE);
	}

	public void setCode(String code) {
		put(CODE, code);
	}

	public String getMessage() {
		return (String) get(MESSAGE);
	}

	public void setMessage(String message) {
		put(MESSAGE, message);
	}
}
