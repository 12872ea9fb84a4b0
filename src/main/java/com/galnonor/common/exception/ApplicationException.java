/*
 * Unchecked exception that passes its message and optional code to GavelRuntimeException; the
 * one-argument form leaves the code null.
 */
package com.galnonor.common.exception;

/**
 * 业务异常
 */
public class ApplicationException extends GavelRuntimeException {
	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String code, String message) {
		super(code, message);
	}
}
