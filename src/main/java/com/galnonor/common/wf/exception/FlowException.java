/*
 * Unchecked exception whose int code is fixed at construction; the message-only constructor uses
 * DEFAULT_CODE.
 */
package com.galnonor.common.wf.exception;

/**
 * 工作流异常：code 为错误码（见 WFService.getMsgByCode），0 表示成功，因此异常的 code 不为 0.
 */
public class FlowException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 只给出消息时使用的错误码（程序异常）
	 */
	public static final int DEFAULT_CODE = 9;

	private int code;

	public FlowException(String message) {
		this(DEFAULT_CODE, message);
	}

	public FlowException(int code, String message) {
		super(message);
		// There is no setter, so the code cannot change after this.
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
