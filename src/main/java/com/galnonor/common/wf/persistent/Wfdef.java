/*
 * A plain data holder that @TableMeta and @FieldMeta map onto table WFDEF. Each of its seven
 * string fields maps to a column named with the WFDEF_ prefix. Each field has a getter and a
 * setter that only read or assign it, with no checks or conversion.
 */
package com.galnonor.common.wf.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

@TableMeta(id = "WFDEF", name = "WFDEF")
public class Wfdef extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * wfid is the only field flagged as primary key and notEmpty, so a row is identified by this
	 * value alone.
	 */
	@FieldMeta(fieldName = "WFDEF_WFID", caption = "工作流ID", primaryKey = true, notEmpty = true)
	private String wfid;
	@FieldMeta(fieldName = "WFDEF_WFNAME", caption = "工作流名称")
	private String wfname;
	@FieldMeta(fieldName = "WFDEF_SM", caption = "工作流说明")
	private String sm;
	@FieldMeta(fieldName = "WFDEF_USERID", caption = "流程管理员")
	private String userid;
	@FieldMeta(fieldName = "WFDEF_CONTENT", caption = "内容")
	private String content;
	@FieldMeta(fieldName = "WFDEF_ZTLIST", caption = "状态")
	private String ztlist;
	@FieldMeta(fieldName = "WFDEF_MKID", caption = "模块号")
	private String mkid;

	public String getWfid() {
		return wfid;
	}

	/**
	 * The value is stored exactly as given, null or empty included; nothing here enforces
	 * notEmpty.
	 */
	public void setWfid(String wfid) {
		this.wfid = wfid;
	}

	public String getWfname() {
		return wfname;
	}

	public void setWfname(String wfname) {
		this.wfname = wfname;
	}

	public String getSm() {
		return sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getZtlist() {
		return ztlist;
	}

	public void setZtlist(String ztlist) {
		this.ztlist = ztlist;
	}

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
