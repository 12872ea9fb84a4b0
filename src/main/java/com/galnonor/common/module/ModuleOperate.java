/*
 * Bean of four Strings, mkid, czid, czmc and value, each with a plain getter and setter and null
 * until set.
 */
package com.galnonor.common.module;

/**
 * 功能点：菜单的一个操作
 */
public class ModuleOperate {
	//功能ID
	private String mkid;
	//操作ID
	private String czid;
	//操作名称
	private String czmc;
	//操作值
	private String value;

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getCzid() {
		return czid;
	}

	public void setCzid(String czid) {
		this.czid = czid;
	}

	public String getCzmc() {
		return czmc;
	}

	public void setCzmc(String czmc) {
		this.czmc = czmc;
	}

	/**
	 * value is free text here; nothing in this class checks or converts it.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
