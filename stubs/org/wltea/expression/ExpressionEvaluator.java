/*
 * Stand-in for IK Expression (org.wltea.expression), which no package registry serves.
 * A small working replacement of the parts common.Formula calls. It hands evaluation on to
 * Spring Expression Language: variables by bare name, + - * / %, comparisons, && || !, ?:,
 * "double-quoted" strings, and $name(args) calling a public static method of userDefineClass.
 * SpEL's reserved words (and, or, not, eq, lt, div, mod, null, true, ...) cannot be variable names.
 */
package org.wltea.expression;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypedValue;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.wltea.expression.datameta.Variable;
import org.wltea.expression.datameta.VariableExpression;

public class ExpressionEvaluator {
	private static final SpelExpressionParser PARSER = new SpelExpressionParser();
	/** Names being calculated on this thread, so that a cycle fails instead of recursing forever. */
	private static final ThreadLocal<Set<String>> CALCULATING = new ThreadLocal<Set<String>>() {
		@Override
		protected Set<String> initialValue() {
			return new HashSet<String>();
		}
	};

	public static Object evaluate(String expression, Collection<Variable> variables) {
		return evaluate(expression, variables, null);
	}

	public static Object evaluate(String expression, Collection<Variable> variables, Class<?> userDefineClass) {
		if (expression == null || expression.trim().length() == 0) {
			throw new IllegalArgumentException("表达式为空");
		}
		Scope scope = new Scope(variables, userDefineClass);
		SimpleEvaluationContext context = SimpleEvaluationContext.forPropertyAccessors(new ScopeAccessor())
				.withRootObject(scope).build();
		if (userDefineClass != null) {
			for (Method method : userDefineClass.getMethods()) {
				if (Modifier.isStatic(method.getModifiers()) && context.lookupVariable(method.getName()) == null) {
					context.setVariable(method.getName(), method);
				}
			}
		}
		return PARSER.parseExpression(translate(expression)).getValue(context);
	}

	/** $name( becomes SpEL's #name( outside string literals. */
	private static String translate(String expression) {
		StringBuilder builder = new StringBuilder(expression.length());
		boolean inString = false;
		for (int i = 0; i < expression.length(); i++) {
			char c = expression.charAt(i);
			if (c == '"') {
				inString = !inString;
			} else if (c == '$' && !inString) {
				c = '#';
			}
			builder.append(c);
		}
		return builder.toString();
	}

	static class Scope {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();
		private final Collection<Variable> variables;
		private final Class<?> userDefineClass;

		Scope(Collection<Variable> variables, Class<?> userDefineClass) {
			this.variables = variables;
			this.userDefineClass = userDefineClass;
			if (variables != null) {
				// a later variable of the same name wins
				for (Variable variable : variables) {
					values.put(variable.getVariableName(), variable.getVariableValue());
				}
			}
		}

		boolean has(String name) {
			return VariableExpressionContainer.getVariableExpression(name) != null || values.containsKey(name)
					|| VariableContainer.getVariable(name) != null;
		}

		Object get(String name) {
			VariableExpression variableExpression = VariableExpressionContainer.getVariableExpression(name);
			if (variableExpression != null) {
				if (!variableExpression.isCalculated()) {
					Set<String> calculating = CALCULATING.get();
					if (!calculating.add(name)) {
						throw new IllegalArgumentException("表达式循环引用: " + name);
					}
					try {
						variableExpression.setValue(evaluate(variableExpression.getExpression(), variables, userDefineClass));
					} finally {
						calculating.remove(name);
					}
				}
				return variableExpression.getValue();
			}
			if (values.containsKey(name)) {
				return values.get(name);
			}
			Variable variable = VariableContainer.getVariable(name);
			return variable == null ? null : variable.getVariableValue();
		}
	}

	static class ScopeAccessor implements PropertyAccessor {
		@Override
		public Class<?>[] getSpecificTargetClasses() {
			return new Class<?>[] { Scope.class };
		}

		@Override
		public boolean canRead(EvaluationContext context, Object target, String name) {
			return target instanceof Scope && ((Scope) target).has(name);
		}

		@Override
		public TypedValue read(EvaluationContext context, Object target, String name) throws AccessException {
			return new TypedValue(((Scope) target).get(name));
		}

		@Override
		public boolean canWrite(EvaluationContext context, Object target, String name) {
			return false;
		}

		@Override
		public void write(EvaluationContext context, Object target, String name, Object newValue) throws AccessException {
			throw new AccessException("变量只读: " + name);
		}
	}
}
