/*
 * Enforces required fields: when a field is marked not-empty, a null value, an empty String value,
 * or a zero numeric value where zero is not allowed throws a ValidationException naming the
 * caption.
 */
package com.galnonor.common.validation;

import com.galnonor.common.dataset.DataField;
import com.galnonor.common.validation.exception.ValidationException;
import com.galnonor.persistence.entity.EntityField;

/**
 * 
 * 类EmptyValidator.java的实现描述：判断是否为空
 */
public class EmptyValidator implements Validator<DataField> {

	@Override
	public boolean isValid(DataField t) throws ValidationException {
		if (t == null) {
			return true;
		}
		// Fields not marked required skip every check here; zero checks for them are left to
		// AllowZeroValidator.
		if (!t.isNotEmpty()) {
			return true;
		}
		if (t.getValue() == null) {
			throw new ValidationException(t.getCaption() + " 不能为空！");
		}
		if (t.getType() != null && t.getType().equals(String.class)) {
			// Only an exact empty string fails, so a value of " " passes.
			if ("".equalsIgnoreCase(t.getValue().toString()) && t.isNotEmpty()) {
				throw new ValidationException(t.getCaption() + " 不能为空！");
			}
		}
		if ((t.getFieldType() == EntityField.FieldType.ftFloat || t.getFieldType() == EntityField.FieldType.ftInteger)) {
			if(!t.isAllowZero() && t.getFloat() == 0.0f) {
				throw new ValidationException(t.getCaption() + " 不能为0！");
			}
		}
		
		return true;
	}

}
