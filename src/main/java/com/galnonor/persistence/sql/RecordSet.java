/*
 * Holds a list of records together with their class; a null list becomes a new empty ArrayList, so
 * getRecordCount never sees null.
 */
package com.galnonor.persistence.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果集：记录的类及记录列表
 */
public class RecordSet<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private Class<T> clazz;
	private List<T> records;

	public RecordSet(Class<T> clazz, List<T> records) {
		this.clazz = clazz;
		this.records = records == null ? new ArrayList<T>() : records;
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public List<T> getRecords() {
		return records;
	}

	public int getRecordCount() {
		return records.size();
	}
}
