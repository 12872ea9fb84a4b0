/*
 * Formats and parses dates with fixed patterns and returns the current date or time; each call
 * creates its own SimpleDateFormat, because that class is not thread-safe.
 */
package com.galnonor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd" };

	/**
	 * 当前日期（不含时间）
	 */
	public static Date getDate() {
		// Zeroes every field below the day in the default time zone, which gives today's midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 当前日期时间
	 */
	public static Date getDateTime() {
		return new Date();
	}

	/**
	 * 当前时间
	 */
	public static Date getTime() {
		return new Date();
	}

	/**
	 * 当前日期时间的长字符串，如 20170101120000123
	 */
	public static String getDataTimeLongStr() {
		return formatDate(getDateTime(), "yyyyMMddHHmmssSSS");
	}

	public static String formatDate(Date date) {
		return formatDate(date, DATE_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按常用格式解析日期，不能解析时返回null
	 */
	public static Date parseDate(String value) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Patterns are tried in order with lenient parsing off: 2017-01-01 12:30 fails the first
		// for missing seconds and matches the second, 20170101 reaches yyyyMMdd, and 2017-02-30
		// fails all of them.
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(value.trim());
			} catch (ParseException e) {
				// 尝试下一个格式
			}
		}
		return null;
	}

	/**
	 * 是否为有效日期，null 不是无效日期
	 */
	public static boolean isDate(Object value) {
		// Null and Date values count as valid; anything else goes through parseDate on its
		// toString, so blank text is invalid.
		if (value == null || value instanceof Date) {
			return true;
		}
		return parseDate(value.toString()) != null;
	}
}
