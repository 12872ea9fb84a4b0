/*
 * Evaluates expressions with the org.wltea expression library against a per-instance list of
 * variables. Each new instance preloads four variables from the server clock and the current user,
 * and callers add more with addVar before evaluating. Single expressions go through calc or its
 * typed wrappers, while named expressions added with addExpression are evaluated together by
 * batchCalc into a name-to-value map. The static helpers build a fresh instance, copy a parameter
 * map in as variables and evaluate in one step.
 */
package com.galnonor.common;

import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wltea.expression.ExpressionEvaluator;
import org.wltea.expression.VariableContainer;
import org.wltea.expression.VariableExpressionContainer;
import org.wltea.expression.datameta.Variable;
import org.wltea.expression.datameta.VariableExpression;

public class Formula {
	/**
	 * Variables are appended, never replaced, so adding a name twice leaves both entries in the
	 * list.
	 */
	private List<Variable> variables = new ArrayList<Variable>();
	/**
	 * Keyed by variable name, so a second expression for the same name replaces the first; as a
	 * HashMap its iteration order, and thus batchCalc's evaluation order, need not follow
	 * insertion.
	 */
	private Map<String, VariableExpression> expressionMap = new HashMap<String, VariableExpression>();
	public Formula(){
		//初始化几个固定变量
		addVar("serverDate".toLowerCase(), DateUtils.getDate());
		addVar("serverDatetime".toLowerCase(), DateUtils.getDateTime());
		addVar("userid".toLowerCase(), UserInfoUtil.getUserId());
		addVar("username".toLowerCase(), UserInfoUtil.getUserName());
	}
	public void addVar(String name, Object value) {
		variables.add(Variable.createVariable(name, value));
	}
	public void addExpression(String variableName, String expression) {
		expressionMap.put(variableName, VariableExpression.createExpression(variableName, expression));
	}
	/**
	 * Null gives 0.0, any Number gives its doubleValue, and a String is parsed, so "3.5" gives 3.5
	 * while "abc" throws NumberFormatException.
	 */
	private double parseDouble(Object obj){
		if (null==obj) return 0.0;
		if (obj instanceof Number) 
			return ((Number)obj).doubleValue();
		else if (obj instanceof String)
			return Double.parseDouble(obj.toString());
		else 
			return ((Double)obj).doubleValue();
	}
	public double expDouble(String expression) {
		return parseDouble(ExpressionEvaluator.evaluate(expression, variables));
	}
	public double expDouble(String expression, Class<?> userDefineClass) {
		return parseDouble(ExpressionEvaluator.evaluate(expression, variables, userDefineClass));
	}
	/**
	 * Casts the raw result, so an expression yielding a non-String value throws
	 * ClassCastException.
	 */
	public String expString(String expression) {
		return (String)ExpressionEvaluator.evaluate(expression, variables);
	}
	public String expString(String expression, Class<?> userDefineClass) {
		return (String)ExpressionEvaluator.evaluate(expression, variables, userDefineClass);
	}
	/**
	 * A null, empty or whitespace-only expression counts as true without being evaluated.
	 */
	public Boolean calcBooleanExp(String expression) {
		if (null==expression || "".equals(expression.trim())) 
			return true;
		else
			return (Boolean)ExpressionEvaluator.evaluate(expression, variables);
	}
	public Boolean calcBooleanExp(String expression, Class<?> userDefineClass) {
		if (null==expression || "".equals(expression.trim())) 
			return true;
		else
			return (Boolean)ExpressionEvaluator.evaluate(expression, variables, userDefineClass);
	}
	
	public Object calc(String expression){
		return ExpressionEvaluator.evaluate(expression, variables);
	}
	public Object calc(String expression, Class<?> userDefineClass){
		return ExpressionEvaluator.evaluate(expression, variables, userDefineClass);
	}
	
	public Map<String, Object> batchCalc(){
		Map<String, Object> resultMap;
		// Publishes this instance's expression map to the library container while evaluating; the
		// finally block removes it even when evaluation throws.
		VariableExpressionContainer.setVariableExpressionMap(expressionMap);
		try {
			resultMap = new HashMap<String, Object>();
			Object result = null;
			for (Map.Entry<String, VariableExpression> item : expressionMap.entrySet()) {
				// Entries already marked calculated are skipped rather than evaluated again.
				if (item.getValue().isCalculated()) {
					continue;
				}
				try {
					// Each result is stored on its expression and also added to VariableContainer
					// under the expression's name.
					result = this.calc(item.getValue().getExpression());
					item.getValue().setValue(result);
					VariableContainer.addVariable(Variable.createVariable(item.getKey(), result));
				} catch (Exception exception) {
					result = "error! 表达式: " + item.getValue().getExpression()
							+ "  原因：" + exception.getMessage();
					item.getValue().setValue(result);
					VariableContainer.addVariable(Variable.createVariable(
							item.getKey(), result));
					exception.printStackTrace();
				}
			}
			// Collects every entry's value, skipped and failed ones included, keyed by variable
			// name.
			for (Map.Entry<String, VariableExpression> item : expressionMap.entrySet()) {
				resultMap.put(item.getKey(), item.getValue().getValue());
			}
		}finally{
			VariableExpressionContainer.removeVariableExpressionMap();
		}
		return resultMap;
	}

	public Map<String, Object> batchCalc(Class<?> userDefineClass){
		Map<String, Object> resultMap;
		VariableExpressionContainer.setVariableExpressionMap(expressionMap);
		try {
			// 批量计算表达式集合
			resultMap = new HashMap<String, Object>();
			Object result = null;
			for (Map.Entry<String, VariableExpression> item : expressionMap.entrySet()) {
				if (item.getValue().isCalculated()) {
					continue;
				}
				try {
					result = this.calc(item.getValue().getExpression(), userDefineClass);
					item.getValue().setValue(result);
					VariableContainer.addVariable(Variable.createVariable(item.getKey(), result));
				} catch (Exception exception) {
					result = "error! 表达式: " + item.getValue().getExpression()
							+ "  原因：" + exception.getMessage();
					item.getValue().setValue(result);
					VariableContainer.addVariable(Variable.createVariable(item.getKey(), result));
					exception.printStackTrace();
				}
			}
			for (Map.Entry<String, VariableExpression> item : expressionMap.entrySet()) {
				resultMap.put(item.getKey(), item.getValue().getValue());
			}
		}finally{
			VariableExpressionContainer.removeVariableExpressionMap();
		}
		return resultMap;
	}
	/**
	 * A blank check expression passes, returning true before any Formula is built.
	 */
	public static boolean calcBoolean(String expression, Map<String,Object> params){
		if (null==expression || "".equals(expression.trim())) return true;
		//计算check表达式
		Formula exp = new Formula();
		addVars(exp,params);
		return exp.calcBooleanExp(expression);
	}
	public static boolean calcBoolean(String expression, Map<String,Object> params, Class<?> userDefineClass){
		if (null==expression || "".equals(expression.trim())) return true;
		//计算check表达式
		Formula exp = new Formula();
		addVars(exp,params);
		return exp.calcBooleanExp(expression, userDefineClass);
	}
	public static Object calc(String expression,Map<String,Object> params, Class<?> userDefineClass){
		Formula exp = new Formula();
		addVars(exp,params);
		return exp.calc(expression, userDefineClass);
	}
	public static Object calc(String expression,Map<String,Object> params){
		Formula exp = new Formula();
		addVars(exp,params);
		return exp.calc(expression);
	}
	/**
	 * 批量计算表达式，返回以变量名为key、计算结果为value的Map
	 * 
	 * @param expressions --[{变量名:表达式}]
	 * @param params 变量
	 * @return 计算结果
	 */
	public static Map<String,Object> calc(Map<String,String> expressions,Map<String,Object> params){
		// Each call builds its own Formula, so the presets reflect this moment and nothing carries
		// over between calls.
		Formula exp = new Formula();
		addVars(exp,params);
		for (Iterator<Map.Entry<String, String>> it = expressions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			exp.addExpression(entry.getKey(), entry.getValue());
		}
		return exp.batchCalc();
	}
	public static Map<String,Object> calc(Map<String,String> expressions,Map<String,Object> params, Class<?> userDefineClass){
		Formula exp = new Formula();
		addVars(exp,params);
		for (Iterator<Map.Entry<String, String>> it = expressions.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			exp.addExpression(entry.getKey(), entry.getValue());
		}
		return exp.batchCalc(userDefineClass);
	}
	
	private static void addVars(Formula exp,Map<String,Object> params)
	{
		// A null Formula or a null or empty map adds nothing; otherwise each entry becomes a
		// variable under its key, case unchanged, after the four presets.
		if (exp == null || params == null || params.size()==0) return;
		for(Iterator<Map.Entry<String, Object>> entries=params.entrySet().iterator();entries.hasNext();)
		{
			Map.Entry<String, Object> entry=entries.next();
			exp.addVar(entry.getKey(), entry.getValue());
		}
	}
}
