/*
 * Stand-in for IK Expression (org.wltea.expression), which no package registry serves.
 * A small working replacement of the parts common.Formula calls; see ExpressionEvaluator.
 */
package org.wltea.expression.datameta;

/**
 * A named value an expression can read by its bare name.
 */
public class Variable {
	private final String variableName;
	private final Object variableValue;

	private Variable(String variableName, Object variableValue) {
		this.variableName = variableName;
		this.variableValue = variableValue;
	}

	public static Variable createVariable(String variableName, Object variableValue) {
		return new Variable(variableName, variableValue);
	}

	public String getVariableName() {
		return variableName;
	}

	public Object getVariableValue() {
		return variableValue;
	}
}
