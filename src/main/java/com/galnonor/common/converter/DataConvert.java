/*
 * Static helpers that turn fastjson objects or JSON text into entity instances, typed lists,
 * DataRecord lists and edit containers, keeping no state between calls. getData2BaseEditDataSet
 * builds a master entity plus one detail list per entry of a details array. It resolves each
 * entry's table id to an entity class through EntityDataFactory.
 */
package com.galnonor.common.converter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.base.BaseEditDataSet;
import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.persistence.entity.EntityDataFactory;

import java.util.ArrayList;
import java.util.List;

public class DataConvert {
	
	/**
	 * 获取与json相对应的条件类（集合）
	 */
	public static <T> T getCondition(JSONObject json, Class<T> clazz) {
		return json.toJavaObject(clazz);
	}
	
	/**
	 * 获取与json相对应的主信息类
	 */
	public static <T> T getMaster(JSONObject json, Class<T> clazz) {
		// An absent master object gives null instead of an exception.
		if (json.getJSONObject("master") == null)
			return null;
		return json.getJSONObject("master").toJavaObject(clazz);
	}
	/**
	 * 获取与json相对应的数据类
	 */
	public static <T> T getData(JSONObject json, Class<T> clazz) {
		return json.toJavaObject(clazz);
	}
	public static <T> List<T> getData2List(JSONArray json, Class<T> clazz) {
		// The array is written back to text and reparsed, so both overloads share the parseArray
		// path.
		return getData2List(json.toJSONString(), clazz);
	}
	
	public static <T> List<T> getData2List(String json, Class<T> clazz) {
		return JSONObject.parseArray(json, clazz);
		
	}
	
	public static BaseEditJSON getData2BaseEditJSON(JSONObject json) {
		return BaseEditJSON.parseJSON(json);
	}
	public static BaseEditJSON getData2BaseEditJSON(String json) {
		return BaseEditJSON.parseJSON(json);
	}
	
	/**
	* @param  json  JSON对象
	* @param  entityClazz 类型
	* @return
	 */
	public static BaseEditDataSet getData2BaseEditDataSet(JSONObject json, Class<?> entityClazz){
		// A null argument or an absent master gives null, not an empty data set.
		if (json == null || entityClazz == null)
			return null;
		
		JSONObject omaster = json.getJSONObject("master");
		if (omaster == null)
			return null;
		
		BaseEntity master = (BaseEntity)omaster.toJavaObject(entityClazz);
		BaseEditDataSet dataSet = new BaseEditDataSet(master);
		JSONArray details = json.getJSONArray("details");
		if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				List<BaseEntity> dlist = new ArrayList<BaseEntity>();
				JSONObject detail = details.getJSONObject(i);
				String tableName = detail.getString("id");
				if (StringUtils.isNotEmpty(tableName)) {
					JSONArray records = detail.getJSONArray("records");
					if (records != null) {
						// The id is lower-cased before the class lookup; a table that resolves to
						// no class leaves this detail list empty.
						Class<?> clazz = EntityDataFactory.getClassByTable(tableName.toLowerCase());
						if (clazz != null) {
							for (int j = 0; j < records.size(); j++) {
								dlist.add((BaseEntity)records.getJSONObject(j).toJavaObject(clazz));
							}
						}
					}
				}
				
				// A list is added for every details entry, even one with no id or no records, so
				// positions match the JSON array: three entries whose second is unmapped give
				// details sized n, 0, m.
				dataSet.addDetail(dlist);
			}
		}
		
		return dataSet;
	}

	public static List<DataRecord> getData2DataRecordList(String json, Class<? extends BaseEntity> clazz) {
		List<?> datalist = getData2List(json, clazz);
		List<DataRecord> recordlist = new ArrayList<DataRecord>();
		
		for (int i = 0; i < datalist.size(); i++) {
			// Null elements, such as a JSON null in the array, fail instanceof and are skipped.
			if (datalist.get(i) instanceof BaseEntity) {
				DataRecord record = new DataRecord((BaseEntity)datalist.get(i));
				recordlist.add(record);
			}
		}
		
		return recordlist;
	}
	
	public static List<DataRecord> getData2DataRecordList(JSONObject json, Class<? extends BaseEntity> clazz) {
		return getData2DataRecordList(json.toJSONString(), clazz);
	}
	public static String list2JSONString(List<?> list) {
		return JSONArray.toJSONString(list);
	}
}
