/*
 * Static helpers that group, index, filter and reshape lists through small callback interfaces,
 * each building a new HashMap or ArrayList rather than changing the input. group and map pair up:
 * group splits a list into per-key lists, and map folds each list back into one value.
 */
package com.galnonor.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
	public interface KeyGenerate<K, V> {
		K generate(V value);
	}

	public interface ListFilter<T> {
		boolean accpet(T value);
	}

	public interface Handler<T> {
		T handler(List<T> values);
	}

	/**
	 * datas must not be null. Items keep their input order inside each group, and a null key is
	 * allowed and forms its own group.
	 */
	public static <K, V> Map<K, List<V>> group(List<V> datas, KeyGenerate<K, V> keyGenerate) {
		if (keyGenerate == null) {
			throw new RuntimeException("系统错误！");
		}
		Map<K, List<V>> map = new HashMap<K, List<V>>();
		for (V data : datas) {
			K key = keyGenerate.generate(data);
			List<V> list = map.get(key);
			if (list == null) {
				list = new ArrayList<V>();
				map.put(key, list);
			}
			list.add(data);
		}
		return map;

	}

	/**
	 * 索引
	 *
	 * @param datas
	 * @param keyGenerate
	 * @return
	 */
	public static <K, V> Map<K, V> uniqueIndex(List<V> datas, KeyGenerate<K, V> keyGenerate) {
		if (keyGenerate == null) {
			throw new RuntimeException("系统错误！");
		}
		Map<K, V> map = new HashMap<K, V>();
		// Null or empty input gives an empty mutable map. On duplicate keys the later item
		// replaces the earlier one, e.g. keys a, b, a keep the third item under a.
		if (datas == null || datas.size() == 0) {
			return map;
		}
		for (V data : datas) {
			K key = keyGenerate.generate(data);
			map.put(key, data);
		}
		return map;
	}

	/**
	 * 过滤
	 * 
	 * @param datas
	 * @param filter
	 * @return
	 */
	public static <T> List<T> filter(List<T> datas, ListFilter<T> filter) {
		List<T> _result = new ArrayList<T>();
		// A null filter returns a copy of every item; datas must not be null either way.
		if (filter == null) {
			_result.addAll(datas);
			return _result;
		}
		for (T data : datas) {
			if (filter.accpet(data)) {
				_result.add(data);
			}
		}
		return _result;
	}

	/**
	 * 转换
	 *
	 * @param _map
	 * @param handler
	 * @return
	 */
	public static <K, V> Map<K, V> map(Map<K, List<V>> _map, Handler<V> handler) {
		if (handler == null) {
			throw new RuntimeException("");
		}
		// A null map gives the shared immutable empty map, unlike the mutable map built otherwise.
		// The handler is called once per key with that key's full list.
		if (_map == null) {
			return Collections.emptyMap();
		}
		Map<K, V> map = new HashMap<K, V>();
		for (java.util.Map.Entry<K, List<V>> entry : _map.entrySet()) {
			map.put(entry.getKey(), handler.handler(entry.getValue()));
		}
		return map;
	}

	/**
	 * 返回空集合
	 *
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> emptyList() {
		return Collections.emptyList();
	}
}
