/*
 * Kinds of table-column profile settings, each carrying a readable description.
 */
package com.galnonor.common.profile;

public enum Type {
	ColumnShow("表列是否显示定义"), ColumnWidth("表列宽度定义"), ColumnCaption("表列显示名称"), ColumnPosition("表列显示位置"),

	;
	private String desc;

	Type(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

}
