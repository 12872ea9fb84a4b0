/*
 * Stand-in for IK Expression (org.wltea.expression), which no package registry serves.
 * A small working replacement of the parts common.Formula calls; see ExpressionEvaluator.
 */
package org.wltea.expression;

import java.util.Map;

import org.wltea.expression.datameta.VariableExpression;

/**
 * The current thread's named expressions: a name that refers to one not yet calculated is
 * calculated first, when an expression reads it.
 */
public class VariableExpressionContainer {
	private static final ThreadLocal<Map<String, VariableExpression>> EXPRESSIONS = new ThreadLocal<Map<String, VariableExpression>>();

	public static void setVariableExpressionMap(Map<String, VariableExpression> map) {
		EXPRESSIONS.set(map);
	}

	public static void removeVariableExpressionMap() {
		EXPRESSIONS.remove();
		VariableContainer.clear();
	}

	static VariableExpression getVariableExpression(String name) {
		Map<String, VariableExpression> map = EXPRESSIONS.get();
		return map == null ? null : map.get(name);
	}
}
