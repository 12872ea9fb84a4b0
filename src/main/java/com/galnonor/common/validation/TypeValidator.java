/*
 * Checks that a field's value fits its declared kind: integer and float fields must satisfy
 * StringUtils.isNumeric and date fields must satisfy DateUtils.isDate, or a ValidationException
 * naming the caption is thrown; fields with no type or another type pass.
 */
package com.galnonor.common.validation;

import com.galnonor.common.dataset.DataField;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.validation.exception.ValidationException;
import com.galnonor.persistence.entity.EntityField;

/**
 * 
 * 类TypeValidator.java的实现描述：验证数据类型 目前支持数值、日期类型校验
 */
public class TypeValidator implements Validator<DataField> {
	@Override
	public boolean isValid(DataField t) throws ValidationException {
		if (t == null || t.getFieldType() == null) {
			return true;
		}
		if (t.getFieldType() == EntityField.FieldType.ftInteger || t.getFieldType() == EntityField.FieldType.ftFloat) {
			// A null numeric value is accepted here, because emptiness is checked by
			// EmptyValidator.
			if (t.getValue() == null) {
				return true;
			}
			if (!StringUtils.isNumeric(t.getValue())) {
				throw new ValidationException( t.getCaption() + " 不是有效的数值类型！");
			}
		}
		if (t.getFieldType() == EntityField.FieldType.ftDate) {
			// Unlike the numeric case, a null date value is passed straight to DateUtils.isDate,
			// so that method decides whether null passes.
			if (!DateUtils.isDate(t.getValue())) {
				throw new ValidationException( t.getCaption() + " 不是有效的日期类型！");
			}
		}
		return true;
	}
}
