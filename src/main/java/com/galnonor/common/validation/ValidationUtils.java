/*
 * Runs a fixed chain of validators over one DataField and turns the outcome into a
 * ValidationResult. The first ValidationException stops the chain, and its message becomes the
 * error text. If every validator returns normally, the AND of their results gives either the
 * shared success result or a failure with no message.
 */
package com.galnonor.common.validation;

import com.galnonor.common.dataset.DataField;
import com.galnonor.common.validation.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类ValidationUtils.java的实现描述：语意校验工具类
 */
public class ValidationUtils {
	/**
	 * The order of this list is the order the checks run, which decides whose message is reported:
	 * type first, then emptiness, then zero.
	 */
	private static List<Validator> validators = new ArrayList<Validator>();

	static {
		validators.add(new TypeValidator());
		validators.add(new EmptyValidator());
		validators.add(new AllowZeroValidator());
		
	}

	/**
	 * 检查数据项：<br>
	 * 1、检查数据类型（目前支持日期和数值的验证）<br>
	 * 2、检查是否为非空数据项<br>
	 * 3、检查是否允许为0
	 * 
	 * @param dataField
	 * @return
	 */
	public static ValidationResult validate(DataField dataField) {
		if (dataField == null) {
			return ValidationResult.SUCCESS_RESULT;
		}
		if (validators == null || validators.size() == 0) {
			return ValidationResult.SUCCESS_RESULT;
		}
		boolean valid = true;
		for (Validator v : validators) {
			try {
				// &= keeps going after a false result, so later validators can still throw and
				// supply a message.
				valid &= v.isValid(dataField);
			} catch (ValidationException e) {
				ValidationResult r = new ValidationResult(false);
				r.setErrorMsg(e.getMessage());
				return r;
			}
		}
		if (valid) {
			return ValidationResult.SUCCESS_RESULT;
		} else {
			return new ValidationResult(false);
		}
	}
}
