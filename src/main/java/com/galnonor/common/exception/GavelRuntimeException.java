/*
 * Unchecked exception that carries an optional string error code beside its message.
 */
package com.galnonor.common.exception;

/**
 * 系统运行时异常，带错误代码
 */
public class GavelRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when built with the message-only constructor, and can be changed later through
	 * setCode.
	 */
	private String code;

	public GavelRuntimeException(String message) {
		super(message);
	}

	public GavelRuntimeException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
