/*
 * Sets one value on a single DataField of TestBill and runs ValidationUtils on it, returning the
 * error text or null when the field passes. The cases cover number and date parsing, the not-empty
 * rule and the not-zero rule.
 */
package com.galnonor.common.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnonor.common.dataset.DataField;
import com.galnonor.common.sql.TestBill;

import org.junit.Test;

/** ValidationUtils on the DataFields of an entity: type, not empty, zero. */
public class ValidationUtilsTest {

	private static String check(String name, Object value) {
		for (DataField field : DataField.getFields(TestBill.class)) {
			if (field.getName().equals(name)) {
				field.setValue(value);
				ValidationResult result = ValidationUtils.validate(field);
				return result.isPass() ? null : result.getErrorMsg();
			}
		}
		throw new IllegalArgumentException(name);
	}

	@Test
	public void typeNotEmptyAndZero() {
		assertEquals("数量 不是有效的数值类型！", check("qty", "abc"));
		assertEquals(null, check("qty", "12"));
		assertEquals("单据日期 不是有效的日期类型！", check("djrq", "2026-13-45"));
		assertEquals(null, check("djrq", "2026-12-01"));
		// A null date passes the type check.
		assertEquals(null, check("djrq", null));

		assertEquals("名称 不能为空！", check("name", null));
		assertEquals("名称 不能为空！", check("name", ""));
		// A single space counts as not empty; only null and "" fail.
		assertEquals(null, check("name", " "));

		assertEquals("数量 不能为0！", check("qty", 0));
		// amount accepts zero while qty rejects it, so the zero rule is set per field.
		assertEquals(null, check("amount", 0.0));
		assertTrue(ValidationUtils.validate(null).isPass());
	}
}
