/*
 * Reads entity metadata by reflection and caches it per class: the table name from TableMeta, the
 * FieldMeta-annotated data columns, and every non-static field paired with its get and set
 * methods. getFields supplies the field order for both lists, superclass fields first.
 * getGetMethod and getSetMethod resolve accessors by case-insensitive name. getClassByTable scans
 * the classes from ClassResourceLoader and reuses getTableName. Caches fill on first request
 * without locking, so two threads may build the same entry; both build equal content and the later
 * put wins.
 */
package com.galnonor.persistence.entity;

import com.galnonor.common.utils.ClassResourceLoader;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体元数据：表名、数据列、属性的get/set方法，按类缓存
 */
public class EntityDataFactory {

	/**
	 * Only classes that resolve to a table name are cached here; a class without TableMeta is
	 * scanned again on every call.
	 */
	private static final Map<Class<?>, String> TABLE_NAMES = new ConcurrentHashMap<Class<?>, String>();
	private static final Map<Class<?>, List<EntityField>> DATA_FIELDS = new ConcurrentHashMap<Class<?>, List<EntityField>>();
	private static final Map<Class<?>, Map<String, EntityMethod>> ENTITY_METHODS = new ConcurrentHashMap<Class<?>, Map<String, EntityMethod>>();

	private EntityDataFactory() {
	}

	/**
	 * 表名：类或其父类上@TableMeta的name，没有时返回null
	 */
	public static String getTableName(Class<?> clazz) {
		if (clazz == null) {
			return null;
		}
		String tableName = TABLE_NAMES.get(clazz);
		if (tableName == null) {
			for (Class<?> cls = clazz; cls != null; cls = cls.getSuperclass()) {
				TableMeta meta = cls.getAnnotation(TableMeta.class);
				if (meta != null) {
					tableName = meta.name();
					break;
				}
			}
			if (tableName == null) {
				return null;
			}
			TABLE_NAMES.put(clazz, tableName);
		}
		return tableName;
	}

	/**
	 * 数据列：带@FieldMeta的属性，父类的在前，按声明顺序编号
	 */
	public static List<EntityField> getDataFields(Class<?> clazz) {
		if (clazz == null) {
			return Collections.emptyList();
		}
		List<EntityField> fields = DATA_FIELDS.get(clazz);
		if (fields == null) {
			fields = new ArrayList<EntityField>();
			for (Field field : getFields(clazz)) {
				FieldMeta meta = field.getAnnotation(FieldMeta.class);
				if (meta != null) {
					EntityField entityField = new EntityField(meta, field);
					// The index counts only annotated fields, so an unannotated field in between
					// does not use up a number.
					entityField.setIndex(fields.size());
					fields.add(entityField);
				}
			}
			// Wrapped read-only because every caller shares this same list instance through the
			// cache.
			fields = Collections.unmodifiableList(fields);
			DATA_FIELDS.put(clazz, fields);
		}
		return fields;
	}

	/**
	 * 属性名与get/set方法，键为属性名
	 */
	public static Map<String, EntityMethod> getEntityMethod(Class<?> clazz) {
		if (clazz == null) {
			return Collections.emptyMap();
		}
		Map<String, EntityMethod> map = ENTITY_METHODS.get(clazz);
		if (map == null) {
			map = new LinkedHashMap<String, EntityMethod>();
			// Unlike getDataFields, every non-static field is included whether annotated or not; a
			// field with no matching accessor gets null for that method.
			for (Field field : getFields(clazz)) {
				map.put(field.getName(), new EntityMethod(field, getGetMethod(clazz, field.getName()),
						getSetMethod(clazz, field.getName())));
			}
			map = Collections.unmodifiableMap(map);
			ENTITY_METHODS.put(clazz, map);
		}
		return map;
	}

	/**
	 * get方法（boolean 属性也找 is 方法），属性名忽略大小写；没有时返回null
	 */
	public static Method getGetMethod(Class<?> clazz, String name) {
		if (clazz == null || name == null) {
			return null;
		}
		Method isMethod = null;
		for (Method method : clazz.getMethods()) {
			if (method.getParameterCount() == 0 && method.getReturnType() != void.class
					&& !Modifier.isStatic(method.getModifiers())) {
				// A get method wins at once, while an is method is only remembered, so for a field
				// active with both getActive and isActive present, getActive is returned.
				if (method.getName().equalsIgnoreCase("get" + name)) {
					return method;
				}
				if (method.getName().equalsIgnoreCase("is" + name)) {
					isMethod = method;
				}
			}
		}
		return isMethod;
	}

	/**
	 * set方法，属性名忽略大小写；没有时返回null
	 */
	public static Method getSetMethod(Class<?> clazz, String name) {
		if (clazz == null || name == null) {
			return null;
		}
		for (Method method : clazz.getMethods()) {
			// When several public one-argument methods match, the first in getMethods order is
			// returned, and the JDK does not fix that order.
			if (method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())
					&& method.getName().equalsIgnoreCase("set" + name)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * 按表名（忽略大小写）查找实体类，实体类由ClassResourceLoader扫描得到
	 */
	public static Class<?> getClassByTable(String tableName) {
		if (tableName == null) {
			return null;
		}
		for (Class<?> clazz : ClassResourceLoader.getInstance().getClzList()) {
			if (tableName.equalsIgnoreCase(getTableName(clazz))) {
				return clazz;
			}
		}
		return null;
	}

	/** 类及父类中的非静态属性，父类的在前 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Inserting at 0 puts the topmost superclass first; Object is left out.
		for (Class<?> cls = clazz; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			classes.add(0, cls);
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> cls : classes) {
			for (Field field : cls.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
