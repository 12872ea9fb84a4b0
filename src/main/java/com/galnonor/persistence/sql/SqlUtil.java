/*
 * Builds an or-joined equality condition as SQL text, writing each value inline as a literal
 * through quote() instead of binding it as a parameter.
 */
package com.galnonor.persistence.sql;

/**
 * SQL片段工具
 */
public class SqlUtil {

	private SqlUtil() {
	}

	/**
	 * 生成 (column = 'v1' or column = 'v2') 条件。调用方把结果作为SQL文本拼接，因此每个值都写成
	 * 引号字符串，其中的引号和反斜杠已转义；没有值时条件不成立
	 */
	public static String getWhereEqualSql(String column, String[] values) {
		if (values == null || values.length == 0) {
			return " 1<>1 ";
		}
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(" or ");
			}
			sb.append(column).append(" = ").append(quote(values[i]));
		}
		return sb.append(")").toString();
	}

	private static String quote(String value) {
		if (value == null) {
			return "null";
		}
		// Example: O'Neil becomes 'O''Neil', and a\b becomes 'a\\b'.
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}
}
