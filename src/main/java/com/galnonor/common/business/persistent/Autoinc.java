/*
 * Persistent entity for the AUTOINC table that stores one integer value per classification ID and
 * prefix pair, with a plain getter and setter for each column.
 */
package com.galnonor.common.business.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 
 * @describe 自增长列表套表
 *
 */
@TableMeta(id = "AUTOINC", name = "AUTOINC")
public class Autoinc extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Both flid and prefix are marked primaryKey, so the key is the pair: the same prefix under
	 * two classifications gives two separate rows and values.
	 */
	@FieldMeta(fieldName = "AUTOINC_FLID", caption = "分类ID", primaryKey = true)
	private String flid; // 分类ID

	@FieldMeta(fieldName = "AUTOINC_PREFIX", caption = "前缀", primaryKey = true)
	private String prefix; // 前缀

	@FieldMeta(fieldName = "AUTOINC_VALUE", caption = "值")
	private int value; // 当前值

	public String getFlid() {
		return flid;
	}

	public void setFlid(String flid) {
		this.flid = flid;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
