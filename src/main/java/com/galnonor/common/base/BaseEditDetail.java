/*
 * Wraps the edit payload of one detail table, a string id plus a fastjson records array, and
 * builds it from a JSON object.
 */
package com.galnonor.common.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 编辑时(Master/Details)，一个Details的JSON数据：id为明细表名，records为记录
 */
public class BaseEditDetail {
	private String id;
	private JSONArray records;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public JSONArray getRecords() {
		return records;
	}
	public void setRecords(JSONArray records) {
		this.records = records;
	}

	/**
	 * A null json gives an instance whose id and records are both null; a key missing from json
	 * also leaves its field null.
	 */
	public static BaseEditDetail parseJSON(JSONObject json) {
		BaseEditDetail result = new BaseEditDetail();
		if (json != null) {
			result.setId(json.getString("id"));
			result.setRecords(json.getJSONArray("records"));
		}
		return result;
	}
}
