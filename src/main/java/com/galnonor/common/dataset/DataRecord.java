/*
 * Wraps one BaseEntity as an ordered list of DataField columns with values, plus the entity's
 * table name, class and data-state flag. The constructor snapshots each getter's value, plus map
 * entries for Map-backed entities. The name-based setters convert a value to the column type and
 * write it both to the column and through the entity's setter. updateValue refreshes columns from
 * another entity, and setDefaultValue and setOnceValue fill audit, generated and default values
 * depending on the flag.
 */
package com.galnonor.common.dataset;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.utils.CodeStrategy;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.UserInfoUtil;
import com.galnonor.persistence.entity.EntityDataFactory;
import com.galnonor.persistence.entity.EntityMethod;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataRecord implements Serializable {

	private static final long serialVersionUID = 5502728529261614932L;
	private List<DataField> fields; // 数据列
	private String tableName;// 表名
	private Class<?> entityClazz;// 类
	private String flag;// 数据状态
	private BaseEntity baseEntity; // 对应实体


	// toMap 结果缓存
	private Map<String, Object> map = new HashMap<>();

	public DataRecord(BaseEntity entity) {
		this.baseEntity = entity;
		if (entity != null) {
			this.fields = new ArrayList<>();
			//获取数据字段
			List<DataField> fds = DataField.getFields(entity.getClass());
			if (entity instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> bean = (Map<Object, Object>) entity;
				for (Object key : bean.keySet()) {
					fds.add(new DataField(key.toString(),key.toString()));
				}
			}
			// One try covers the whole loop: the first getter that throws stops reading, fields
			// keeps only the columns read so far, and the record is still built.
			try {
				Method method = null;
				for (DataField _field : fds) {

					DataField field= new DataField(_field);
					method = EntityDataFactory.getGetMethod(entity.getClass(), field.getName());
					Object value = null;

					if (method != null) {
						value = method.invoke(entity);
					}

					// For a Map entity, a column with no getter (such as a key column) or whose
					// getter returned null takes its value from the map.
					if (value == null && entity instanceof Map) {
						value = ((Map<?, ?>) entity).get(field.getName());
					}
					//设置值
					field.setValue(value);
					this.fields.add(field);
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}

			this.tableName = entity.getTableName();
			this.entityClazz = entity.getClass();
			this.flag = entity.getFlag();
		}
	}

	public List<DataField> getFields()
	{
		return fields;
	}

	public String getTableName() {
		return tableName;
	}

	public Class<?> getEntityClazz() {
		return entityClazz;
	}
	
	/**
	 * 获取数据状态
	 *
	 * @return
	 */
	public String getFlag() {
		return this.flag;
	}

	/**
	 * 设置数据状态
	 *
	 */
	public void setFlag(String flag) {
		this.flag=flag;
	}

	/**
	 * 通过字段名获取数据字段
	 */
	public DataField getFieldByFieldName(String name) {
		// Blank names give null; the match ignores case, compares the column's field name rather
		// than its name, and returns the first hit.
		if (name == null || name.trim().length() == 0)
			return null;

		DataField result = null;

		for (DataField field : this.fields)
		{

			if (StringUtils.equalsIgnoreCase(name, field.getFieldName()))
			{
				result = field;
				break;
			}
		}
		return result;
	}

	/**
	 * 通过名称获取数据字段
	 */
	public DataField getFieldByName(String name) {
		if (name == null || name.trim().length() == 0)
			return null;

		DataField result = null;

		for (DataField field : this.fields) {
			if (StringUtils.equalsIgnoreCase(name, field.getName())) {
				result = field;
				break;
			}
		}

		return result;
	}

	/**
	 * 通过字段名设置
	 */
	public void setValueByFieldName(String fieldName, Object value) {
		if (fieldName == null || fieldName.trim().length() == 0)
			return;
		// Input is trimmed and matched ignoring case; only the first matching column is updated,
		// and an unknown name is silently ignored.
		fieldName = fieldName.trim();
		for (DataField f : this.fields) {
			if (f.getFieldName().equalsIgnoreCase(fieldName))
			{
				this.updateField(f, value);
				break;
			}
		}
	}

	/**
	 * 通过名称设置
	 */
	public void setValueByName(String name, Object value) {
		if (name == null || name.trim().length() == 0)
			return;
		name = name.trim();
		for (DataField f : this.fields)
		{
			if (StringUtils.equalsIgnoreCase(f.getName(), name))
			{
				this.updateField(f, value);
				break;
			}
		}
	}

	/**
	 * 更新字段值
	 */
	private void updateField(DataField f, Object value) {
		// The converted value goes into the column first, then the same value is pushed through
		// the entity's setter so record and entity agree. If the setter fails, the error is
		// printed and the column keeps the new value.
		if (f == null) return;

		// 设定值
		f.setValue(convValue(f, value));

		// 同步到实体
		if (this.baseEntity != null) {
			Method m = EntityDataFactory.getSetMethod(this.baseEntity.getClass(), f.getName());
			try {
				m.invoke(this.baseEntity, f.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public BaseEntity entity() {
		if (this.baseEntity == null) {
			synchronized (this) {
				if (this.baseEntity == null) {
					try {

						Map<String, EntityMethod> map = EntityDataFactory.getEntityMethod(this.entityClazz);

						for (DataField field : fields) {
							EntityMethod em = map.get(field.getName());
							if (em != null && em.getSetMethod() != null)
								em.getSetMethod().invoke(this.baseEntity, convValue(field, field.getValue()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return this.baseEntity;
	}

	/**
	 * 是否插入状态
	 *
	 */
	public boolean isInsert() {
		// The flag string is translated to a DataState and compared with a different constant in
		// each of the three predicates, so at most one of them is true.
		return BaseEntity.DataState.Insert.equals(BaseEntity.DataState.getDataStateByFlag(this.flag));
	}

	/**
	 * 是否更新状态
	 *
	 */
	public boolean isUpdate() {
		return BaseEntity.DataState.Update.equals(BaseEntity.DataState.getDataStateByFlag(this.flag));
	}

	/**
	 * 是否删除状态
	 *
	 */
	public boolean isDelete() {
		return BaseEntity.DataState.Delete.equals(BaseEntity.DataState.getDataStateByFlag(this.flag));
	}

	public void updateValue(BaseEntity newEntity) {
		if (newEntity == null) return;

		Object value;
		Method method = null;

		for (DataField field : this.getFields()) {
			// 查询方法
			method =EntityDataFactory.getGetMethod(newEntity.getClass(), field.getName());
			try {
				value = method.invoke(newEntity);
				field.setValue(convValue(field, value));				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.setFlag(newEntity.getFlag());
	}

	/**
	 * Coerces by declared field type. Dates accept Date, epoch-millisecond Long, or text parsed by
	 * DateUtils. Integers keep Integer or Long and parse anything else as int, so "3.5" throws
	 * NumberFormatException. Floats always become Double via the text form, e.g. BigDecimal 1.50
	 * gives 1.5. Null and other types pass through.
	 */
	private Object convValue(DataField fd, Object value) {
		if (fd == null || value == null) {
			return value;
		}

		switch (fd.getFieldType()) {
			case ftDate:
				if (value instanceof Date) {
					return value;
				} else if (value instanceof Long) {
					return new Date(Long.parseLong(value.toString()));
				} else {
					return DateUtils.parseDate(value.toString());
				}
			case ftInteger:
				if (value instanceof Integer || value instanceof Long) {
					return value;
				} else {
					return Integer.parseInt(value.toString());
				}
			case ftFloat:
				if (value instanceof Integer || value instanceof Long || value instanceof Double
						|| value instanceof Float
						|| value instanceof BigDecimal) {
					return Double.valueOf(value.toString());
				} else {
					return Double.parseDouble(value.toString());
				}
			default:
				return value;
		}

	}

	/**
	 * 设置默认值
	 */
	public void setDefaultValue() {
		for (DataField dataField : getFields()) {
			// The update-audit columns whrid, whr and whsj are stamped on every call, whatever the
			// flag. They get the current user ID, user name and time, or fixed superuser values
			// when the user value is empty.
			if (StringUtils.equalsIgnoreCase("whrid",dataField.getName())) {//最后更改人ID
				updateField(dataField, StringUtils.isNotEmpty(UserInfoUtil.getUserId())?UserInfoUtil.getUserId():"SUPERUSER");
			} else if (StringUtils.equalsIgnoreCase("whr",dataField.getName())) {//最后更改人
				updateField(dataField, StringUtils.isNotEmpty(UserInfoUtil.getUserName())?UserInfoUtil.getUserName():"超级用户");
			} else if (StringUtils.equalsIgnoreCase("whsj",dataField.getName())) {//最后更改时间
				updateField(dataField, DateUtils.getDateTime());
			}

			// On insert only, an empty column gets a UUID when its code strategy is uuid,
			// otherwise its non-empty default. The creator columns cjr, cjrid and cjsj are then
			// overwritten even if they already hold values.
			if (this.isInsert()) {
				if (dataField.getValue() == null || StringUtils.isEmpty(dataField.getValue().toString())) {
					if (StringUtils.equals(dataField.getCodeStrategy(), "uuid") && (dataField.getValue() == null || StringUtils.isEmpty(String.valueOf(dataField.getValue())))) {
						updateField(dataField, CodeStrategy.getUUID());
					} else if(dataField.getDefaultValue()!=null && StringUtils.isNotEmpty(dataField.getDefaultValue().toString())){
						updateField(dataField, dataField.getDefaultValue());
					}
				} 
				
				if (StringUtils.equalsIgnoreCase("cjr",dataField.getName())) {//创建人
					updateField(dataField, StringUtils.isNotEmpty(UserInfoUtil.getUserName())?UserInfoUtil.getUserName():"超级用户");
				} else if (StringUtils.equalsIgnoreCase("cjrid",dataField.getName())) {//创建人ID
					updateField(dataField, StringUtils.isNotEmpty(UserInfoUtil.getUserId())?UserInfoUtil.getUserId():"SUPERUSER");
					
				} else if (StringUtils.equalsIgnoreCase("cjsj",dataField.getName())) { //创建时间
					updateField(dataField, DateUtils.getDateTime());
				}
			}
		}
	}

	/**
	 * 设置唯一值(漏号)
	 */
	public void setOnceValue() {
		for (DataField dataField : this.getFields()) {
			// The same insert-only fill as in setDefaultValue, without the audit or creator
			// stamps; records in other states are left unchanged.
			if (this.isInsert() && (dataField.getValue() == null || StringUtils.isEmpty(dataField.getValue().toString()))) {
				if (StringUtils.equals(dataField.getCodeStrategy(), "uuid") && (dataField.getValue() == null || StringUtils.isEmpty(String.valueOf(dataField.getValue())))) {
					updateField(dataField, CodeStrategy.getUUID());
				} else if(dataField.getDefaultValue()!=null && StringUtils.isNotEmpty(dataField.getDefaultValue().toString())){
					updateField(dataField, dataField.getDefaultValue());
				}
			}
		}
	}

	/**
	 * 转化为map类型
	 * @return
	 */
	public Map<String, Object> toMap() {
		// A name that occurs twice, such as a map key matching a property, keeps the later
		// column's value.
		map.clear();
		for (DataField datafield : this.getFields()) {
			map.put(datafield.getName(), datafield.getValue());
		}
		return map;
	}
}
