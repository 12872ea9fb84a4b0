/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.galnonor.common.validation.exception;

/**
 * 
 * 类ValidationException.java的实现描述：校验不通过
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
