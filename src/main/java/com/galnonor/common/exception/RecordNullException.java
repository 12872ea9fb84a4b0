/*
 * Unchecked error for a record that does not exist; each constructor sets its message, then
 * initCode assigns code "102", unlike the file and parameter errors.
 */
package com.galnonor.common.exception;

/**
 * 数据不存在异常.
 */
public class RecordNullException extends GavelRuntimeException {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3464994039580452188L;

	private void initCode() {
		this.setCode("102");
	}

	public RecordNullException() {
		super("数据不存在，请检查数据！");
		initCode();
	}

	public RecordNullException(String message) {
		super(message);
		initCode();
	}
}
