/*
 * Holds a pass flag fixed at construction and an error message that can still be changed.
 */
package com.galnonor.common.validation;

/**
 * 
 * 类ValidationResult.java的实现描述：校验结果
 */
public class ValidationResult {
	/** 校验通过 */
	public static final ValidationResult SUCCESS_RESULT = new ValidationResult(true);

	private final boolean pass;
	private String errorMsg;

	public ValidationResult(boolean pass) {
		this.pass = pass;
	}

	public boolean isPass() {
		return pass;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * SUCCESS_RESULT is one shared instance, so setting a message on it changes it for every user.
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
