/*
 * Checks Formula against sample parameters: single expressions and conditions, blank conditions,
 * the fixed serverdate and userid variables, $-prefixed static calls, and a batch whose
 * expressions refer to one another.
 */
package com.galnonor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class FormulaTest {

	/**
	 * Public and static so that $twice(1200) can reach it through FormulaTest.class.
	 */
	public static int twice(int value) {
		return value * 2;
	}

	private static Map<String, Object> params() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("amount", 1200);
		params.put("dept", "D01");
		return params;
	}

	@Test
	public void variablesAndConditions() {
		assertEquals(2400, Formula.calc("amount * 2", params()));
		assertTrue(Formula.calcBoolean("amount > 1000 && dept == \"D01\"", params()));
		assertFalse(Formula.calcBoolean("amount > 1000 && !(dept == \"D01\")", params()));
		assertEquals("big", Formula.calc("amount >= 1000 ? \"big\" : \"small\"", params()));
		// blank conditions pass without evaluating
		assertTrue(Formula.calcBoolean("  ", params()));
		// the fixed variables: no user outside a request
		assertTrue(new Formula().calc("serverdate") instanceof Date);
		assertEquals("", new Formula().calc("userid"));
		// $name(args) calls a static method of the given class
		assertEquals(2400.0, new Formula().expDouble("$twice(1200)", FormulaTest.class), 0);
	}

	@Test
	public void batchUsesOtherExpressionsAndReportsFailures() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("price", 12.5);
		params.put("qty", 4);
		Map<String, String> expressions = new LinkedHashMap<String, String>();
		// tax is listed before total yet reads it, so the batch does not need its entries in
		// dependency order: 12.5 * 4 = 50.0, then 50.0 * 0.1 = 5.0.
		expressions.put("tax", "total * 0.1");
		expressions.put("total", "price * qty");
		expressions.put("bad", "nosuch + 1");
		Map<String, Object> result = Formula.calc(expressions, params);
		assertEquals(50.0, result.get("total"));
		assertEquals(5.0, result.get("tax"));
		// An unknown variable does not throw; its entry holds an error text that starts with the
		// failing expression.
		assertTrue(result.get("bad").toString().startsWith("error! 表达式: nosuch + 1  原因："));
	}
}
