/*
 * Unchecked error for an empty or null parameter; each constructor sets the message, then initCode
 * assigns code "101".
 */
package com.galnonor.common.exception;

/**
 * 参数为空异常.
 */
public class ParamNullException extends GavelRuntimeException {
	private static final long serialVersionUID = -1688121711444310773L;

	private void initCode() {
		this.setCode("101");
	}

	public ParamNullException() {
		super("参数为空，请检查参数！");
		initCode();
	}

	public ParamNullException(String message) {
		super(message);
		initCode();
	}
}
