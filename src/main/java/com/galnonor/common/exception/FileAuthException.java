/*
 * Unchecked error for a missing file operation permission; each constructor sets the message
 * first, then the code "101".
 */
package com.galnonor.common.exception;

/**
 * 文件操作权限异常.
 */
public class FileAuthException extends GavelRuntimeException {
	private static final long serialVersionUID = -1688121711444310773L;

	private void initCode() {
		this.setCode("101");
	}

	public FileAuthException() {
		super("没有文件操作权限！");
		initCode();
	}

	public FileAuthException(String message) {
		super(message);
		initCode();
	}
}
