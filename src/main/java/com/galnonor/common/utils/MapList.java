/*
 * HashMap with lenient typed getters that turn a missing or unparsable value into zero, plus a
 * default "data" key for a single payload.
 */
package com.galnonor.common.utils;

import java.math.BigDecimal;
import java.util.HashMap;

public class MapList extends HashMap<String, Object> {
	private static final long serialVersionUID = -6080677601005641500L;
	private static final String DEFAULT_KEY = "data";

	public static MapList newMapList(String key, Object value) {
		MapList mapList = new MapList();
		// A null or empty key yields an empty map, and the value is dropped.
		if (key == null || key.length() <= 0) {
			return mapList;
		}
		mapList.put(key, value);
		return mapList;
	}

	public float getFloat(String key) {
		try {
			// Parses the value's toString(), so a stored "2.5" and a stored Double 2.5 both give
			// 2.5f.
			return Float.parseFloat(this.get(key).toString());
		} catch (Exception e) {
			return 0l;
		}
	}

	public String getString(String key) {
		try {
			// A missing key gives null; a non-String value gives "" because the cast fails.
			return (String) this.get(key);
		} catch (Exception e) {
			return "";
		}
	}

	public int getInt(String key) {
		try {
			// Goes through BigDecimal, so decimal text truncates toward zero: "3.9" gives 3 and
			// "-3.9" gives -3.
			return new BigDecimal(this.get(key).toString()).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(this.get(key).toString());
		} catch (Exception e) {
			return 0l;
		}
	}

	public void put(Object value) {
		this.put(DEFAULT_KEY, value);
	}

	public Object get() {
		return this.get(DEFAULT_KEY);
	}
}
