/*
 * Defines the two-digit string codes for button operations: add, edit, delete, import/export and
 * print, numbered 01 to 05.
 */
package com.galnonor.common;

public class SystemOperation {
	public static class BottonResource {
		/**
		 * 新增
		 */
		public static final String ADD = "01";
		/**
		 * 修改
		 */
		public static final String EDIT = "02";
		/**
		 * 删除
		 */
		public static final String DELETE = "03";
		/**
		 * 导入导出
		 */
		public static final String EXPORT = "04";
		/**
		 * 打印
		 */
		public static final String PRINT = "05";
	}
}
