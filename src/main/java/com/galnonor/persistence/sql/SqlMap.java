/*
 * Builds SQL from appended text with named :name parameters and runs it over JDBC, returning
 * beans, row maps or update counts. append keeps the text and registers each new name once.
 * setParamValue may come before or after append, because each value is also kept under the
 * lower-case name and copied into a Param when that name first appears. Each run rescans the full
 * text, turning every :name outside quotes into ? and noting each occurrence in order. bind then
 * fills the positions by name, so a name used twice is bound twice. toBean maps column labels to
 * properties through statically cached per-class maps, and convert adapts each value to the
 * property type.
 */
package com.galnonor.persistence.sql;

import com.galnonor.common.Constants;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.SpringUtils;
import com.galnonor.persistence.entity.EntityDataFactory;
import com.galnonor.persistence.entity.EntityMethod;
import com.galnonor.persistence.exception.DBException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 带命名参数（:name）的SQL。
 * <p>
 * 连接取自应用的DataSource，经DataSourceUtils取得和释放，因此语句加入调用方的事务。
 * 打开转换时（默认），T-SQL的 isnull(a, b) 按标准的 coalesce(a, b) 执行。
 */
public class SqlMap {

	/** 命名参数 */
	public static class Param implements Serializable {
		private static final long serialVersionUID = 1L;
		private String paramName;
		private Object value;

		public Param(String paramName, Object value) {
			this.paramName = paramName;
			this.value = value;
		}

		public String getParamName() {
			return paramName;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	/** 行到类的映射：列名（小写）到属性 */
	private static final Map<Class<?>, Map<String, EntityMethod>> COLUMN_MAPS = new ConcurrentHashMap<Class<?>, Map<String, EntityMethod>>();
	/**
	 * Fallback keyed by lower-case field name, used when a label matches no FieldMeta column name;
	 * buildMaps fills both maps.
	 */
	private static final Map<Class<?>, Map<String, EntityMethod>> NAME_MAPS = new ConcurrentHashMap<Class<?>, Map<String, EntityMethod>>();

	private final StringBuilder sql = new StringBuilder();
	/** 参数，每个名称一个，按首次出现的顺序 */
	private final List<Param> params = new ArrayList<Param>();
	/** 先于SQL设定的参数值，键为小写名称 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	private boolean translate = true;

	/**
	 * 追加一段SQL（另起一行）
	 */
	public SqlMap append(String text) {
		if (text == null) {
			return this;
		}
		// The separator keeps appended pieces apart; "select a" and "from t" would otherwise
		// become "select afrom t".
		if (sql.length() > 0) {
			sql.append(Constants.C_CRLF);
		}
		sql.append(text);
		List<String> names = new ArrayList<String>();
		parseParams(text, names);
		for (String name : names) {
			if (findParam(name) == null) {
				// Picks up a value set earlier: setParamValue("ID", 5) followed by append("where
				// id = :id") gives Param id with 5.
				params.add(new Param(name, values.get(name.toLowerCase(Locale.ROOT))));
			}
		}
		return this;
	}

	/**
	 * 清空SQL、参数及参数值
	 */
	public void clear() {
		sql.setLength(0);
		params.clear();
		values.clear();
	}

	/**
	 * 设定参数值（名称不区分大小写）；SQL未用到的名称不参与执行
	 */
	public void setParamValue(String name, Object value) {
		if (name == null) {
			return;
		}
		// Kept even when no Param has this name yet, so a later append can pick it up.
		values.put(name.toLowerCase(Locale.ROOT), value);
		Param param = findParam(name);
		if (param != null) {
			param.setValue(value);
		}
	}

	public List<Param> getParams() {
		return params;
	}

	public String getSql() {
		return sql.toString();
	}

	public boolean isTranslate() {
		return translate;
	}

	public void setTranslate(boolean translate) {
		this.translate = translate;
	}

	/**
	 * 把SQL中的参数名（不重复，按出现顺序）加入list；引号内的内容不算
	 */
	public void parseParams(String text, List<String> list) {
		scan(text, list, null, false);
	}

	/**
	 * 查询，每行生成一个clazz的实例
	 */
	public <T> List<T> query(final Class<T> clazz) {
		return run(new Work<List<T>>() {
			@Override
			public List<T> doWork(PreparedStatement ps) throws SQLException {
				List<T> list = new ArrayList<T>();
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						list.add(toBean(rs, md, clazz));
					}
				}
				return list;
			}
		});
	}

	/**
	 * 查询第一行，没有数据时返回null
	 */
	public <T> T queryEntity(final Class<T> clazz) {
		return run(new Work<T>() {
			@Override
			public T doWork(PreparedStatement ps) throws SQLException {
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() ? toBean(rs, rs.getMetaData(), clazz) : null;
				}
			}
		});
	}

	/**
	 * 查询，每行一个Map，键为驱动给出的列标签
	 */
	public List<Map<String, Object>> queryMapList() {
		return run(new Work<List<Map<String, Object>>>() {
			@Override
			public List<Map<String, Object>> doWork(PreparedStatement ps) throws SQLException {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							// Labels keep the driver's case, and a label repeated in the select
							// overwrites the earlier value in the row map.
							row.put(md.getColumnLabel(i), rs.getObject(i));
						}
						list.add(row);
					}
				}
				return list;
			}
		});
	}

	/**
	 * 执行更新语句，返回更新的行数
	 */
	public int execute() {
		Integer count = run(new Work<Integer>() {
			@Override
			public Integer doWork(PreparedStatement ps) throws SQLException {
				return ps.executeUpdate();
			}
		});
		return count;
	}

	/**
	 * 以每组参数执行一次语句，返回更新的行数之和
	 */
	public int batchExecute(final List<List<Param>> batchParams) {
		if (batchParams == null || batchParams.isEmpty()) {
			return 0;
		}
		Integer count = run(new Work<Integer>() {
			@Override
			public Integer doWork(PreparedStatement ps) throws SQLException {
				int total = 0;
				for (List<Param> list : batchParams) {
					// Rebinds every position from this set alone, so a name missing from the set
					// binds NULL even if setParamValue gave it a value; each set runs as its own
					// executeUpdate.
					bind(ps, list);
					total += ps.executeUpdate();
				}
				return total;
			}
		});
		return count;
	}

	private interface Work<R> {
		R doWork(PreparedStatement ps) throws SQLException;
	}

	/**
	 * Per-instance state written by run and read by bind, so two runs on one instance at the same
	 * time would share it.
	 */
	private List<String> occurrences;

	private <R> R run(Work<R> work) {
		// Looked up on every run; DBException is thrown if SpringUtils yields no DataSource.
		DataSource dataSource = SpringUtils.getBean(DataSource.class);
		if (dataSource == null) {
			throw new DBException("没有可用的数据源(DataSource)");
		}
		occurrences = new ArrayList<String>();
		// Rescanned on every run, so text appended after an earlier run is included.
		String jdbcSql = scan(sql.toString(), null, occurrences, translate);
		Connection con = null;
		try {
			// DataSourceUtils returns the connection bound to the current Spring transaction when
			// there is one, so the statement joins it.
			con = DataSourceUtils.getConnection(dataSource);
			try (PreparedStatement ps = con.prepareStatement(jdbcSql)) {
				bind(ps, params);
				return work.doWork(ps);
			}
		} catch (SQLException e) {
			throw new DBException(e.getMessage(), e);
		} finally {
			// Released in finally, so the connection goes back even when prepare, bind or the work
			// fails.
			DataSourceUtils.releaseConnection(con, dataSource);
		}
	}

	private void bind(PreparedStatement ps, List<Param> list) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Param param : list) {
			map.put(param.getParamName().toLowerCase(Locale.ROOT), param.getValue());
		}
		// Positions follow occurrences, not params: "a = :x or b = :x" gives occurrences [x, x]
		// and binds x at positions 1 and 2.
		for (int i = 0; i < occurrences.size(); i++) {
			Object value = map.get(occurrences.get(i).toLowerCase(Locale.ROOT));
			if (value == null) {
				ps.setNull(i + 1, Types.NULL);
			} else if (value instanceof Date && !(value instanceof java.sql.Date || value instanceof java.sql.Time
					|| value instanceof Timestamp)) {
				// A plain java.util.Date goes in as a Timestamp with the same milliseconds; the
				// java.sql date types go to setObject.
				ps.setTimestamp(i + 1, new Timestamp(((Date) value).getTime()));
			} else if (value instanceof Enum) {
				ps.setString(i + 1, ((Enum<?>) value).name());
			} else if (value instanceof Character) {
				ps.setString(i + 1, value.toString());
			} else {
				ps.setObject(i + 1, value);
			}
		}
	}

	private Param findParam(String name) {
		for (Param param : params) {
			if (param.getParamName().equalsIgnoreCase(name)) {
				return param;
			}
		}
		return null;
	}

	/**
	 * 扫描SQL：引号外的 :name 为参数。names不为null时收集不重复的名称；occurrences不为null时
	 * 收集每次出现的名称并返回以 ? 代替参数的SQL，translate时 isnull( 改为 coalesce(
	 */
	private static String scan(String text, List<String> names, List<String> occurrences, boolean translate) {
		StringBuilder out = new StringBuilder(text.length());
		char quote = 0;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (quote != 0) {
				out.append(c);
				// Inside ' or " quotes a backslash carries the next character with it, so 'it\'s'
				// stays one literal; backtick names take no escapes.
				if (c == '\\' && quote != '`' && i + 1 < n) {
					out.append(text.charAt(++i));
				} else if (c == quote) {
					quote = 0;
				}
				i++;
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
				out.append(c);
				i++;
			} else if (c == ':' && i + 1 < n && isNameStart(text.charAt(i + 1))
					&& (i == 0 || text.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < n && isNamePart(text.charAt(end))) {
					end++;
				}
				String name = text.substring(i + 1, end);
				if (names != null && !containsIgnoreCase(names, name)) {
					names.add(name);
				}
				if (occurrences != null) {
					occurrences.add(name);
				}
				out.append('?');
				i = end;
			} else if (isNameStart(c)) {
				int end = i + 1;
				while (end < n && isNamePart(text.charAt(end))) {
					end++;
				}
				String word = text.substring(i, end);
				int next = end;
				// Whitespace between the word and ( is allowed, so "isnull (a, b)" also becomes
				// "coalesce (a, b)".
				while (next < n && Character.isWhitespace(text.charAt(next))) {
					next++;
				}
				if (translate && word.equalsIgnoreCase("isnull") && next < n && text.charAt(next) == '(') {
					out.append("coalesce");
				} else {
					out.append(word);
				}
				i = end;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static boolean containsIgnoreCase(List<String> list, String name) {
		for (String s : list) {
			if (s.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** 可写的属性（有set方法或非final），按 @FieldMeta 的列名和属性名（小写） */
	private static void buildMaps(Class<?> clazz) {
		Map<String, EntityMethod> columns = new HashMap<String, EntityMethod>();
		Map<String, EntityMethod> names = new HashMap<String, EntityMethod>();
		for (EntityMethod property : EntityDataFactory.getEntityMethod(clazz).values()) {
			Field field = property.getField();
			if (Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			if (property.getSetMethod() == null) {
				// Fields without a setter, private ones included, are opened so toBean can assign
				// them directly.
				field.setAccessible(true);
			}
			com.galnonor.persistence.annotation.FieldMeta meta = field
					.getAnnotation(com.galnonor.persistence.annotation.FieldMeta.class);
			// Only a non-empty FieldMeta column name is registered; the field name goes into the
			// fallback map either way.
			if (meta != null && !meta.fieldName().isEmpty()) {
				columns.put(meta.fieldName().toLowerCase(Locale.ROOT), property);
			}
			names.put(field.getName().toLowerCase(Locale.ROOT), property);
		}
		// NAME_MAPS is filled first because toBean takes the presence of a COLUMN_MAPS key as the
		// sign that both maps exist.
		NAME_MAPS.put(clazz, names);
		COLUMN_MAPS.put(clazz, columns);
	}

	private static <T> T toBean(ResultSet rs, ResultSetMetaData md, Class<T> clazz) throws SQLException {
		// Not atomic, so two threads may both build; they produce equal maps, so either result
		// serves.
		if (!COLUMN_MAPS.containsKey(clazz)) {
			buildMaps(clazz);
		}
		Map<String, EntityMethod> columns = COLUMN_MAPS.get(clazz);
		Map<String, EntityMethod> names = NAME_MAPS.get(clazz);
		T bean;
		try {
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new DBException("无法创建 " + clazz.getName() + " 的实例", e);
		}
		for (int i = 1; i <= md.getColumnCount(); i++) {
			// Lower-cased to match the map keys, so label WFINST_NODEID becomes wfinst_nodeid,
			// which finds WFInst.nodeId.
			String label = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
			EntityMethod property = columns.get(label);
			if (property == null) {
				// A label that matches no column name can still match a field name, so an alias
				// nodeId finds the nodeId field.
				property = names.get(label);
			}
			if (property == null) {
				continue;
			}
			Method setter = property.getSetMethod();
			// The setter's parameter type decides the conversion, and the field's type is used
			// when there is no setter.
			Class<?> type = setter != null ? setter.getParameterTypes()[0] : property.getField().getType();
			// Date properties are read through getTimestamp so the time of day is kept.
			Object value = Date.class.isAssignableFrom(type) ? rs.getTimestamp(i) : rs.getObject(i);
			try {
				value = convert(value, type);
				// A null for a primitive property is skipped, which leaves 0 or false in place
				// instead of making invoke fail.
				if (value == null && type.isPrimitive()) {
					continue;
				}
				if (setter != null) {
					setter.invoke(bean, value);
				} else {
					property.getField().set(bean, value);
				}
			} catch (Exception e) {
				throw new DBException("列 " + md.getColumnLabel(i) + " 的值不能赋给 " + clazz.getName(), e);
			}
		}
		return bean;
	}

	/** 把数据库的值转换为属性的类型 */
	private static Object convert(Object value, Class<?> type) throws SQLException {
		if (value == null) {
			return null;
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			// The whole Clob is read as one String; its length is cast to int.
			value = clob.getSubString(1, (int) clob.length());
		} else if (value instanceof byte[] && type != byte[].class) {
			value = new String((byte[]) value, StandardCharsets.UTF_8);
		} else if (value instanceof LocalDateTime) {
			value = Timestamp.valueOf((LocalDateTime) value);
		} else if (value instanceof LocalDate) {
			value = java.sql.Date.valueOf((LocalDate) value);
		}
		if (type == String.class) {
			if (value instanceof Date) {
				return DateUtils.formatDate((Date) value, DateUtils.DATETIME_PATTERN);
			}
			return value.toString();
		}
		if (type == Date.class) {
			if (value instanceof Date) {
				// Builds a new plain Date with the same milliseconds, so any sub-millisecond part
				// of a Timestamp is dropped.
				return new Date(((Date) value).getTime());
			}
			return DateUtils.parseDate(value.toString());
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			String s = value.toString().trim();
			// Strings are trimmed, and only 1, true or y, ignoring case, give true, so "N" or "0"
			// give false.
			return "1".equals(s) || "true".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s);
		}
		// Every numeric value passes through BigDecimal: "12.7" for an int property gives 12, and
		// a non-numeric string throws NumberFormatException, which toBean wraps in DBException.
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			BigDecimal number;
			if (value instanceof BigDecimal) {
				number = (BigDecimal) value;
			} else if (value instanceof Boolean) {
				number = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
			} else {
				String s = value.toString().trim();
				if (s.isEmpty()) {
					return null;
				}
				number = new BigDecimal(s);
			}
			if (type == int.class || type == Integer.class) {
				// intValue and the other narrowing calls drop the fraction and keep only the
				// low-order bits on overflow.
				return number.intValue();
			} else if (type == long.class || type == Long.class) {
				return number.longValue();
			} else if (type == double.class || type == Double.class) {
				return number.doubleValue();
			} else if (type == float.class || type == Float.class) {
				return number.floatValue();
			} else if (type == short.class || type == Short.class) {
				return number.shortValue();
			} else if (type == byte.class || type == Byte.class) {
				return number.byteValue();
			} else if (type == BigDecimal.class) {
				return number;
			} else if (type == BigInteger.class) {
				return number.toBigInteger();
			}
		}
		return value;
	}
}
