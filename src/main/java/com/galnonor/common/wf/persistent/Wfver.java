/*
 * Persistent record of one stored version of a workflow definition, bound to table WFVER through
 * TableMeta. id is the primary key and wfid the workflow it belongs to. vers numbers the version
 * and content holds the definition itself, with creator and maintainer ids, names and times
 * alongside. SqlMap.toBean maps WFVER_ column labels to these fields ignoring case and converts
 * numbers and dates by the property's type.
 */
package com.galnonor.common.wf.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/**
 * 工作流版本
 */
@TableMeta(id = "WFVER", name = "WFVER")
public class Wfver extends BaseEntity {
	/**
	 * Static, so EntityDataFactory and SqlMap never treat it as a column.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 版本ID
	 */
	@FieldMeta(fieldName = "WFVER_ID", caption = "版本ID", primaryKey = true, length = 32, notEmpty = true)
	private String id;
	/**
	 * 工作流ID
	 */
	@FieldMeta(fieldName = "WFVER_WFID", caption = "工作流ID")
	private String wfid;
	/**
	 * 版本号
	 */
	@FieldMeta(fieldName = "WFVER_VERS", caption = "版本号")
	private Integer vers;
	/**
	 * 内容（XML 或 JSON）
	 */
	@FieldMeta(fieldName = "WFVER_CONTENT", caption = "内容")
	private String content;
	/**
	 * 状态列表
	 */
	@FieldMeta(fieldName = "WFVER_ZTLIST", caption = "状态列表")
	private String ztlist;
	/**
	 * 模块号
	 */
	@FieldMeta(fieldName = "WFVER_MKID", caption = "模块号")
	private String mkid;
	/**
	 * 备注
	 */
	@FieldMeta(fieldName = "WFVER_BZ", caption = "备注")
	private String bz;
	/**
	 * 维护人ID
	 */
	@FieldMeta(fieldName = "WFVER_WHRID", caption = "维护人ID")
	private String whrid;
	/**
	 * 维护人
	 */
	@FieldMeta(fieldName = "WFVER_WHR", caption = "维护人")
	private String whr;
	/**
	 * 维护时间
	 */
	@FieldMeta(fieldName = "WFVER_WHSJ", caption = "维护时间")
	private Date whsj;
	/**
	 * 创建人ID
	 */
	@FieldMeta(fieldName = "WFVER_CJRID", caption = "创建人ID")
	private String cjrid;
	/**
	 * 创建人
	 */
	@FieldMeta(fieldName = "WFVER_CJR", caption = "创建人")
	private String cjr;
	/**
	 * 创建时间
	 */
	@FieldMeta(fieldName = "WFVER_CJSJ", caption = "创建时间")
	private Date cjsj;
	/**
	 * 系统版本
	 */
	@FieldMeta(fieldName = "WFVER_SYSVERSION", caption = "系统版本")
	private Integer sysversion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWfid() {
		return wfid;
	}

	public void setWfid(String wfid) {
		this.wfid = wfid;
	}

	public Integer getVers() {
		return vers;
	}

	/**
	 * SqlMap.convert routes numeric columns through BigDecimal before intValue, so a DECIMAL 3.0
	 * becomes 3, and a blank string value sets vers to null.
	 */
	public void setVers(Integer vers) {
		this.vers = vers;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A Clob content column is read in full into a String by SqlMap.convert; a byte[] column is
	 * decoded as UTF-8.
	 */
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

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getWhrid() {
		return whrid;
	}

	public void setWhrid(String whrid) {
		this.whrid = whrid;
	}

	public String getWhr() {
		return whr;
	}

	public void setWhr(String whr) {
		this.whr = whr;
	}

	public Date getWhsj() {
		return whsj;
	}

	/**
	 * Date-typed, so SqlMap.toBean reads the column with getTimestamp and keeps the time of day;
	 * cjsj is handled the same way.
	 */
	public void setWhsj(Date whsj) {
		this.whsj = whsj;
	}

	public String getCjrid() {
		return cjrid;
	}

	public void setCjrid(String cjrid) {
		this.cjrid = cjrid;
	}

	public String getCjr() {
		return cjr;
	}

	public void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public Date getCjsj() {
		return cjsj;
	}

	public void setCjsj(Date cjsj) {
		this.cjsj = cjsj;
	}

	public Integer getSysversion() {
		return sysversion;
	}

	/**
	 * Integer like vers, so a null column sets it to null; only primitive properties are skipped
	 * on null.
	 */
	public void setSysversion(Integer sysversion) {
		this.sysversion = sysversion;
	}
}
