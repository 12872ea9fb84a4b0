/*
 * Pairs one entity field with the get and set methods that EntityDataFactory.getEntityMethod found
 * for it; either method may be null.
 */
package com.galnonor.persistence.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 实体属性及其get/set方法
 */
public class EntityMethod {
	private final Field field;
	private final Method getMethod;
	private final Method setMethod;

	public EntityMethod(Field field, Method getMethod, Method setMethod) {
		this.field = field;
		this.getMethod = getMethod;
		this.setMethod = setMethod;
	}

	public Field getField() {
		return field;
	}

	public Method getGetMethod() {
		return getMethod;
	}

	public Method getSetMethod() {
		return setMethod;
	}
}
