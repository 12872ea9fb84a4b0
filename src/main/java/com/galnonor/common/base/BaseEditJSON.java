/*
 * Holds the JSON input of a master/detail edit as a fastjson master object plus an array of
 * BaseEditDetail. parseJSON builds one from text or a JSONObject, delegating each detail entry to
 * BaseEditDetail.parseJSON; addMaster and addBaseEditDetail build one from Java objects instead.
 */
package com.galnonor.common.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 编辑时(Master/Details)，传入的Master及Details的JSON数据
 */
public class BaseEditJSON {
	private JSONObject master;
	private BaseEditDetail[] details;
	
	public JSONObject getMaster() {
		return master;
	}
	public void setMaster(JSONObject master) {
		this.master = master;
	}
	public BaseEditDetail[] getDetails() {
		return details;
	}
	public void setDetails(BaseEditDetail[] details) {
		this.details = details;
	}
	
	public static BaseEditJSON parseJSON(String text) {
		return parseJSON(JSONObject.parseObject(text));
	}
	
	public static BaseEditJSON parseJSON(JSONObject json) {
		BaseEditJSON result = new BaseEditJSON();
		// Without a "master" key the whole object becomes the master, so its "details" entry, if
		// any, remains inside the master as well.
		JSONObject master = json.getJSONObject("master");
		if (master != null) {
			result.setMaster(master);
		} else {
			result.setMaster(json);	
		}
		JSONArray detailJson = json.getJSONArray("details");
		// A missing or empty "details" array leaves details null rather than an empty array.
		if (detailJson != null && detailJson.size() > 0) {
			BaseEditDetail[] details = new BaseEditDetail[detailJson.size()];
			for(int i=0;i<detailJson.size();i++) {
				details[i] = BaseEditDetail.parseJSON(detailJson.getJSONObject(i));
			}
			result.setDetails(details);
		}
		return result;
	}
	
	public void addMaster(Object obj) {
		// The cast expects a bean or map; an argument that fastjson turns into a JSONArray throws
		// ClassCastException.
		this.master = (JSONObject) JSON.toJSON(obj);
	}
	
    public void addBaseEditDetail(String id, List<Object> records) {
    	BaseEditDetail dtl = new BaseEditDetail();
    	dtl.setId(id);
    	if (records != null) {
    		dtl.setRecords((JSONArray) JSON.toJSON(records));
    	}
    	if (this.details == null) {
    		this.details = new BaseEditDetail[]{dtl};
    	} else {
    		// The array grows by one per call: with two details, a new array of length 3 is filled
    		// by copying indexes 0 and 1, and the new detail goes in index 2.
    		int len = this.details.length;
    		BaseEditDetail[] updArray = new BaseEditDetail[len + 1];
    		for(int i=0;i<len;i++) {
    			updArray[i] = this.details[i];
    		}
    		updArray[len] = dtl;
    		this.details = updArray;
    	}
    }
}
