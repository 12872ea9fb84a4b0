/*
 * Unchecked exception through which SqlMap reports SQL errors and failed row mapping.
 */
package com.galnonor.persistence.exception;

/**
 * 数据库操作异常
 */
public class DBException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DBException(String message) {
		super(message);
	}

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}
