/*
 * EntityField subclass whose constructors all delegate to the matching EntityField constructors.
 * It adds a factory that wraps a class's entity field metadata as DataField columns, which
 * DataRecord uses to build its records.
 */
package com.galnonor.common.dataset;

import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.entity.EntityDataFactory;
import com.galnonor.persistence.entity.EntityField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataField extends EntityField {

	public DataField() {
		super();
	}

	public DataField(EntityField fd) {
		super(fd);
	}

	public DataField(String fieldName, String name) {
		super(fieldName, name);
	}

	public DataField(Object value) {
		super(value);
	}

	public DataField(DataField fd) {
		super(fd);
	}

	public DataField(FieldMeta meta, Field field) {
		super(meta, field);
	}

	public DataField(String name, String caption, int width, boolean showlist) {
		super(name, caption, width, showlist);
	}

	public DataField(String name, String caption, int width, boolean showlist, int index) {
		super(name, caption, width, showlist, index);
	}

	public DataField(String name, String fieldName, String caption, int width, boolean showlist) {
		super(name, fieldName, caption, width, showlist);
	}

	/**
	 * 根据类生成数据列
	 *
	 * @param clazz
	 * @return
	 */
	public static List<DataField> getFields(Class<?> clazz) {
		// A null class gives an immutable empty list; any other class gives a new ArrayList that
		// callers such as DataRecord may append to.
		if (clazz == null) {
			return Collections.emptyList();
		}
		List<DataField> fields = new ArrayList<DataField>();
		List<EntityField> entityFields = EntityDataFactory.getDataFields(clazz);
		for (EntityField entityField : entityFields) {
			// Each metadata entry passes through the copy constructor, in the order
			// EntityDataFactory returns them.
			fields.add(new DataField(entityField));
		}
		return fields;
	}
}
