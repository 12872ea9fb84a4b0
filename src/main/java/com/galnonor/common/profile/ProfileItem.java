/*
 * One configuration entry made of a Type, a name, a text value and an untyped data object; callers
 * must cast getData() to whatever type they stored.
 */
package com.galnonor.common.profile;

/**
 * 一条配置项
 */
public class ProfileItem {
	private Type type;
	private String name;
	private String value;
	private Object data;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
