/*
 * Mutable holder for registration state: the registered details, an expiry date, licensed and
 * current user counts, a hardware code with the time it was made, a check failure reason, a flag,
 * and a list of strings. Every field has a plain getter and setter except the list, which is
 * reached only through its getter.
 */
package com.galnonor.common.license;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 注册信息
 */
public class LicenseInfo {
	//注册单位
	private String name;
	//到期日期，为空时不过期
	private Date date;
	//许可用户数，小于0时不限
	private int license;
	//序列号
	private String serialno;
	//注册号
	private String regno;
	//硬件码（网卡MAC）
	private String hardno;
	//生成硬件码的时间
	private Date actiontime;
	//当前用户总数
	private int userCount;
	//校验不通过的原因
	private String errorMsg;
	//序列号与本机一致时为true
	private boolean needUpdateDB;
	//组件列表
	private List<String> zjList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getLicense() {
		return license;
	}

	public void setLicense(int license) {
		this.license = license;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getRegno() {
		return regno;
	}

	public void setRegno(String regno) {
		this.regno = regno;
	}

	public String getHardno() {
		return hardno;
	}

	public void setHardno(String hardno) {
		this.hardno = hardno;
	}

	public Date getActiontime() {
		return actiontime;
	}

	public void setActiontime(Date actiontime) {
		this.actiontime = actiontime;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isNeedUpdateDB() {
		return needUpdateDB;
	}

	public void setNeedUpdateDB(boolean needUpdateDB) {
		this.needUpdateDB = needUpdateDB;
	}

	/**
	 * Returns the live list created with the object; it is never null because there is no setter,
	 * and entries added through this reference show up in this instance.
	 */
	public List<String> getZjList() {
		return zjList;
	}
}
