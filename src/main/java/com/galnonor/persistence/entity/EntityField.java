/*
 * Describes one column: the Java property name and type, the database column name, caption,
 * constraints and, when it holds data, a value. EntityDataFactory builds one for each
 * FieldMeta-annotated field through the (FieldMeta, Field) constructor. The other constructors
 * build columns by name with a display width and list flag, or wrap a bare value. setType keeps
 * fieldType in step with the Java type through fieldTypeOf, and getString and getFloat read the
 * value leniently.
 */
package com.galnonor.persistence.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnonor.persistence.annotation.FieldMeta;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * 数据列：Java属性名、数据库列名、标题、类型、约束及当前值
 */
public class EntityField implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 数据列类型 */
	public enum FieldType {
		ftString, ftInteger, ftFloat, ftDate
	}

	private String name; // Java属性名
	private String fieldName; // 数据库列名
	private String caption; // 标题
	private Class<?> type; // Java类型
	/**
	 * Stays ftString until setType runs, so a column built by name alone keeps it.
	 */
	private FieldType fieldType = FieldType.ftString;
	private boolean primaryKey;
	private boolean notEmpty;
	/**
	 * True by default, matching the default of FieldMeta.allowZero.
	 */
	private boolean allowZero = true;
	private String codeStrategy;
	private String masterFieldName;
	/**
	 * setDefaultValue turns null into an empty string, so this stays non-null.
	 */
	private Object defaultValue = ""; // 默认值，不为null
	private Object value;
	private int length;
	private int decimal;
	private int width;
	private boolean showlist;
	private int index;

	public EntityField() {
	}

	/**
	 * Copies field by field; value and defaultValue are copied as references, so a mutable value
	 * such as a Date is shared with fd.
	 */
	public EntityField(EntityField fd) {
		// A null source leaves every field at its declared default.
		if (fd == null) {
			return;
		}
		this.name = fd.name;
		this.fieldName = fd.fieldName;
		this.caption = fd.caption;
		this.type = fd.type;
		this.fieldType = fd.fieldType;
		this.primaryKey = fd.primaryKey;
		this.notEmpty = fd.notEmpty;
		this.allowZero = fd.allowZero;
		this.codeStrategy = fd.codeStrategy;
		this.masterFieldName = fd.masterFieldName;
		this.defaultValue = fd.defaultValue;
		this.value = fd.value;
		this.length = fd.length;
		this.decimal = fd.decimal;
		this.width = fd.width;
		this.showlist = fd.showlist;
		this.index = fd.index;
	}

	public EntityField(String fieldName, String name) {
		this.fieldName = fieldName;
		this.name = name;
	}

	/**
	 * The value's runtime class sets the type, so a Long gives ftInteger; a null value leaves type
	 * null and fieldType ftString.
	 */
	public EntityField(Object value) {
		this.value = value;
		if (value != null) {
			setType(value.getClass());
		}
	}

	/** 由注解和属性生成数据列 */
	public EntityField(FieldMeta meta, Field field) {
		this.name = field.getName();
		setType(field.getType());
		if (meta != null) {
			this.fieldName = meta.fieldName();
			this.caption = meta.caption();
			this.primaryKey = meta.primaryKey();
			this.notEmpty = meta.notEmpty();
			this.allowZero = meta.allowZero();
			this.codeStrategy = meta.codeStrategy();
			this.masterFieldName = meta.masterFieldName();
			this.defaultValue = meta.defaultValue();
			this.length = meta.length();
		}
	}

	public EntityField(String name, String caption, int width, boolean showlist) {
		this(name, caption, width, showlist, 0);
	}

	public EntityField(String name, String caption, int width, boolean showlist, int index) {
		this.name = name;
		this.fieldName = name;
		this.caption = caption;
		this.width = width;
		this.showlist = showlist;
		this.index = index;
	}

	/**
	 * Delegates with name used as the column name too, then replaces the column name; index stays
	 * 0.
	 */
	public EntityField(String name, String fieldName, String caption, int width, boolean showlist) {
		this(name, caption, width, showlist, 0);
		this.fieldName = fieldName;
	}

	/** 由Java类型得到数据列类型 */
	public static FieldType fieldTypeOf(Class<?> clazz) {
		if (clazz == null) {
			return FieldType.ftString;
		}
		// Both primitive and boxed integral types count, plus BigInteger; char and Character are
		// not listed and fall through to ftString.
		if (clazz == int.class || clazz == long.class || clazz == short.class || clazz == byte.class
				|| clazz == Integer.class || clazz == Long.class || clazz == Short.class || clazz == Byte.class
				|| clazz == BigInteger.class) {
			return FieldType.ftInteger;
		}
		if (clazz == float.class || clazz == double.class || clazz == Float.class || clazz == Double.class
				|| clazz == BigDecimal.class) {
			return FieldType.ftFloat;
		}
		// isAssignableFrom lets subclasses such as java.sql.Timestamp count as dates.
		if (Date.class.isAssignableFrom(clazz)) {
			return FieldType.ftDate;
		}
		return FieldType.ftString;
	}

	/** 字符串值，值为null时返回null */
	public String getString() {
		return value == null ? null : value.toString();
	}

	/** 数值，值为空或不是数值时返回0 */
	public float getFloat() {
		// A Number converts directly, so Long 7 gives 7.0; any other value is trimmed and parsed,
		// so " 3.5 " gives 3.5 and "abc" gives 0.
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCaption() {
		return caption;
	}

	/** 前台传入的列定义中，标题的键为 depict */
	@JSONField(alternateNames = { "caption", "depict" })
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Class<?> getType() {
		return type;
	}

	/** 设置Java类型，同时设置数据列类型 */
	public void setType(Class<?> type) {
		this.type = type;
		this.fieldType = fieldTypeOf(type);
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	/**
	 * Sets fieldType alone, so it can disagree with type until the next setType call.
	 */
	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isNotEmpty() {
		return notEmpty;
	}

	public void setNotEmpty(boolean notEmpty) {
		this.notEmpty = notEmpty;
	}

	public boolean isAllowZero() {
		return allowZero;
	}

	public void setAllowZero(boolean allowZero) {
		this.allowZero = allowZero;
	}

	public String getCodeStrategy() {
		return codeStrategy;
	}

	public void setCodeStrategy(String codeStrategy) {
		this.codeStrategy = codeStrategy;
	}

	public String getMasterFieldName() {
		return masterFieldName;
	}

	public void setMasterFieldName(String masterFieldName) {
		this.masterFieldName = masterFieldName;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue == null ? "" : defaultValue;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isShowlist() {
		return showlist;
	}

	public void setShowlist(boolean showlist) {
		this.showlist = showlist;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		// getDataFields sets this to the column's position among the annotated fields, counting
		// from 0.
		this.index = index;
	}
}
