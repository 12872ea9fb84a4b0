/*
 * Defines a check on a value: it returns the outcome or throws a ValidationException whose message
 * describes the failure.
 */
package com.galnonor.common.validation;

import com.galnonor.common.validation.exception.ValidationException;

/**
 * 类Validator.java的实现描述：验证器接口
 */
public interface Validator<T> {
	public boolean isValid(T t) throws ValidationException;
}
