/*
 * Rejects an integer or float field whose value is zero when the field does not allow zero, by
 * throwing a ValidationException that names the field's caption; null fields and all other field
 * types pass.
 */
package com.galnonor.common.validation;

import com.galnonor.common.dataset.DataField;
import com.galnonor.common.validation.exception.ValidationException;
import com.galnonor.persistence.entity.EntityField;

/**
 * 
 * 类AllowZeroValidator.java的实现描述：判断是否允许为0
 */
public class AllowZeroValidator implements Validator<DataField> {

	@Override
	public boolean isValid(DataField t) throws ValidationException {
		if (t == null) {
			return true;
		}
		if ((t.getFieldType() == EntityField.FieldType.ftFloat || t.getFieldType() == EntityField.FieldType.ftInteger)) {
			// Comparing through getFloat means an integer 0 and a float 0.0 are both rejected.
			if(!t.isAllowZero() && t.getFloat() == 0.0f) {
				throw new ValidationException(t.getCaption() + " 不能为0！");
			}
		}
		return true;
	}

}
