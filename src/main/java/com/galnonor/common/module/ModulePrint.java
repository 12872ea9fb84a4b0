/*
 * Bean of five Strings, mkid, type, defType, url and entity, describing one print setting; no
 * value is derived here.
 */
package com.galnonor.common.module;

/**
 * 打印设置
 */
public class ModulePrint {
	//功能ID
	private String mkid;
	//打印类型（type 属性为 D 时为 1，否则为 0）
	private String type;
	//定义类型
	private String defType;
	//打印数据URL
	private String url;
	//实体
	private String entity;

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getType() {
		return type;
	}

	/**
	 * Stores its argument unchanged; this class does not perform the 1 or 0 mapping described for
	 * the field.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getDefType() {
		return defType;
	}

	public void setDefType(String defType) {
		this.defType = defType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
}
