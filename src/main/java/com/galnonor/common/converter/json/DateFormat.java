/*
 * Contract for objects that supply a date format string.
 */
package com.galnonor.common.converter.json;

public interface DateFormat {
	String getDateFormat();
}
