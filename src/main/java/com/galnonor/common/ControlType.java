/*
 * Lists the string codes for each kind of form control, such as text, status fields, combo and
 * check boxes, date and time pickers, numeric, money and price fields, and rich text.
 */
package com.galnonor.common;

/**
 * Most codes are lower case, but TEXTAREA and RICHTEXT use mixed case, so case-sensitive
 * comparisons must match them exactly.
 */
public class ControlType {
	/**
	 * 文本
	 */
	public static final String TEXT = "text";
	/**
	 * 统一状态
	 */
	public static final String TYZT = "tyzt";
	/**
	 * 流程状态
	 */
	public static final String FLOWZT = "flowzt";
	/**
	 * 备案状态
	 */
	public static final String REG_STATUS = "reg";
	/**
	 * 文本域，超长文本
	 */
	public static final String MEMO = "memo";
	/**
	 * 下拉单选列表
	 */
	public static final String COMBOBOX = "combobox";
	/**
	 * 多选文本
	 */
	public static final String CHECKBOX = "checkbox";
	/**
	 * 日期
	 */
	public static final String DATE = "date";
	/**
	 * 时间戳
	 */
	public static final String DATETIME = "datetime";
	/**
	 * 时间
	 */
	public static final String TIME = "time";
	/**
	 * 整数
	 */
	public static final String INT = "int";
	/**
	 * 小数
	 */
	public static final String FLOAT = "float";
	/**
	 * 数量
	 */
	public static final String QUANTITY = "quantity";
	/**
	 * 金额
	 */
	public static final String MONEY = "money";
	/**
	 * 价格
	 */
	public static final String PRICE = "price";
	/**
	 * 文本域
	 */
	public static final String TEXTAREA = "TextArea";
	/**
	 * 文本富域
	 */
	public static final String RICHTEXT = "RichText";
	
}
