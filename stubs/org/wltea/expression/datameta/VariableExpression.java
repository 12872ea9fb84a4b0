/*
 * Stand-in for IK Expression (org.wltea.expression), which no package registry serves.
 * A small working replacement of the parts common.Formula calls; see ExpressionEvaluator.
 */
package org.wltea.expression.datameta;

/**
 * A name whose value is an expression; it counts as calculated once a value is set.
 */
public class VariableExpression {
	private final String variableName;
	private final String expression;
	private Object value;
	private boolean calculated;

	private VariableExpression(String variableName, String expression) {
		this.variableName = variableName;
		this.expression = expression;
	}

	public static VariableExpression createExpression(String variableName, String expression) {
		return new VariableExpression(variableName, expression);
	}

	public String getVariableName() {
		return variableName;
	}

	public String getExpression() {
		return expression;
	}

	public boolean isCalculated() {
		return calculated;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
		this.calculated = true;
	}
}
