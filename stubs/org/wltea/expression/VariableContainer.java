/*
 * Stand-in for IK Expression (org.wltea.expression), which no package registry serves.
 * A small working replacement of the parts common.Formula calls; see ExpressionEvaluator.
 */
package org.wltea.expression;

import java.util.HashMap;
import java.util.Map;

import org.wltea.expression.datameta.Variable;

/**
 * The current thread's extra variables (Formula's batch publishes each result here). They are
 * dropped together with the thread's expression map (VariableExpressionContainer).
 */
public class VariableContainer {
	private static final ThreadLocal<Map<String, Variable>> VARIABLES = new ThreadLocal<Map<String, Variable>>();

	public static void addVariable(Variable variable) {
		Map<String, Variable> map = VARIABLES.get();
		if (map == null) {
			map = new HashMap<String, Variable>();
			VARIABLES.set(map);
		}
		map.put(variable.getVariableName(), variable);
	}

	static Variable getVariable(String name) {
		Map<String, Variable> map = VARIABLES.get();
		return map == null ? null : map.get(name);
	}

	static void clear() {
		VARIABLES.remove();
	}
}
