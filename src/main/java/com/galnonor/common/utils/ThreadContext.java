/*
 * Per-thread holders for return data, locale and messages, each created lazily on first access in
 * a thread. On pooled threads the values outlive the work that set them unless removed, so callers
 * should clear them when work on a thread ends.
 */
package com.galnonor.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 输出对象
 */
public class ThreadContext<T> extends ThreadLocal<T> {
	/**
	 * 返回数据
	 */
	private static ThreadLocal<ReturnData> returnData = new ThreadLocal<ReturnData>() {
		@Override
		protected ReturnData initialValue() {
			// Each thread gets its own ReturnData the first time it is touched, and remove() makes
			// the next get create a fresh one.
			return new ReturnData();
		}
	};

	public static ReturnData getReturnData() {
		return returnData.get();
	}

	public static void clearReturnData() {
		returnData.remove();
	}

	public static void addReturnData(String key, Object value) {
		returnData.get().add(key, value);
	}

	public static void addReturnData(Object value) {
		returnData.get().add(value);
	}

	/**
	 * 区域化
	 */
	public static ThreadLocal<Locale> local = new ThreadLocal<Locale>() {
		@Override
		protected Locale initialValue() {
			// Starts from the JVM default locale, read at first access in each thread.
			return Locale.getDefault();
		}
	};

	/**
	 * 清理缓存
	 */
	public static void clean() {
		// Resets return data and locale only; messages keeps its list until removed separately.
		returnData.remove();
		local.remove();
	}

	public static ThreadLocal<List<String>> messages = new ThreadLocal<List<String>>() {
		@Override
		protected List<String> initialValue() {
			return new ArrayList<String>();
		}
	};
}
