/*
 * Unchecked error for a wrong file path; each constructor sets its message, then assigns code
 * "101", the same code FileAuthException uses.
 */
package com.galnonor.common.exception;

/**
 * 文件路径异常.
 */
public class FilePathException extends GavelRuntimeException {
	private static final long serialVersionUID = -1437363600446463211L;

	private void initCode() {
		this.setCode("101");
	}

	public FilePathException() {
		super("文件路径错误，请检查系统设置！");
		initCode();
	}

	public FilePathException(String message) {
		super(message);
		initCode();
	}
}
