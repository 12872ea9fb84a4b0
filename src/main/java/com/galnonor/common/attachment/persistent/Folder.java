/*
 * Maps one FOLDER row to a Java object, with FieldMeta annotations giving each field's column,
 * caption, length and required flag for the persistence layer. Folders form a tree in two ways at
 * once: pid points to the parent's id and path holds the full location string. The DAO reads
 * single levels by pid and whole subtrees by path prefix, so the two must agree. The remaining
 * fields are configuration flags and creator and maintainer audit data.
 */
package com.galnonor.common.attachment.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/**
 * 附件树
 *
 */
@TableMeta(id = "FOLDER", name = "FOLDER")
public class Folder  extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Primary key of at most 32 characters, using the uuid code strategy; child folders store this
	 * value in pid.
	 */
	@FieldMeta(fieldName = "FOLDER_ID", caption = "ID", primaryKey = true, length = 32,notEmpty = true,codeStrategy="uuid")
	private java.lang.String id;
	/**
	 * 父目录ID
	 */
	@FieldMeta(fieldName = "FOLDER_PID", caption = "父目录ID", length = 32)
	private java.lang.String pid;
	

	/**
	 * 文件类型
	 */
	@FieldMeta(fieldName = "FOLDER_TYPE", caption = "文件类型", length = 1)
	private java.lang.String type;	
	/**
	 * 路径
	 */
	@FieldMeta(fieldName = "FOLDER_PATH", caption = "路径", length = 2048,notEmpty = true)
	private java.lang.String  path; 
	/**
	 * 名称
	 */
	@FieldMeta(fieldName = "FOLDER_NAME", caption = "名称", length = 128,notEmpty = true)
	private java.lang.String  name; 	

	/**
	 * The only column here declared without a length, and it is not among the columns that the
	 * DAO's folder queries select.
	 */
	@FieldMeta(fieldName = "FOLDER_ZCYS", caption = "支持压缩")
	private java.lang.String  zcys; 	
	
	/**
	 * One-character flag that the permission join also copies into FileauthModel, as it does with
	 * authtype and log below.
	 */
	@FieldMeta(fieldName = "FOLDER_VERSION", caption = "版本管理", length = 1,notEmpty = true)
	private java.lang.String version;

	@FieldMeta(fieldName = "FOLDER_AUTHTYPE", caption = "权限类型", length = 10,notEmpty = true)
	private java.lang.String authtype;

	@FieldMeta(fieldName = "FOLDER_LOG", caption = "记录日志", length = 1,notEmpty = true)
	private java.lang.String log;

	@FieldMeta(fieldName = "FOLDER_BZ", caption = "备注", length = 255)
	private java.lang.String bz;	
	
	/**
	 * Maintainer id, name and time are kept as three separate columns, and whrid and whr carry the
	 * same caption.
	 */
	@FieldMeta(fieldName = "FOLDER_WHRID", caption = "维护人", length = 20)
	private java.lang.String whrid;
	
	@FieldMeta(fieldName = "FOLDER_WHSJ", caption = "维护时间")
	private java.util.Date whsj;	

	@FieldMeta(fieldName = "FOLDER_WHR", caption = "维护人", length = 30)
	private java.lang.String whr;	
	
	/**
	 * Creator id, name and time parallel the maintainer fields above.
	 */
	@FieldMeta(fieldName = "FOLDER_CJRID", caption = "创建人编码", length = 20)
	private java.lang.String cjrid;
	
	@FieldMeta(fieldName = "FOLDER_CJR", caption = "创建人", length = 30)
	private java.lang.String cjr;	
	
	/**
	 * Declared with length 19 although the field holds a Date.
	 */
	@FieldMeta(fieldName = "FOLDER_CJSJ", caption = "创建时间", length = 19)
	private java.util.Date cjsj;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	public java.lang.String getPid() {
		return pid;
	}

	public void setPid(java.lang.String pid) {
		this.pid = pid;
	}

	public java.lang.String getType() {
		return type;
	}

	public void setType(java.lang.String type) {
		this.type = type;
	}

	public java.lang.String getPath() {
		return path;
	}

	public void setPath(java.lang.String path) {
		this.path = path;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getVersion() {
		return version;
	}

	public void setVersion(java.lang.String version) {
		this.version = version;
	}

	public java.lang.String getAuthtype() {
		return authtype;
	}

	public void setAuthtype(java.lang.String authtype) {
		this.authtype = authtype;
	}

	public java.lang.String getLog() {
		return log;
	}

	public void setLog(java.lang.String log) {
		this.log = log;
	}

	public java.lang.String getBz() {
		return bz;
	}

	public void setBz(java.lang.String bz) {
		this.bz = bz;
	}

	public java.lang.String getWhrid() {
		return whrid;
	}

	public void setWhrid(java.lang.String whrid) {
		this.whrid = whrid;
	}

	public java.util.Date getWhsj() {
		return whsj;
	}

	public void setWhsj(java.util.Date whsj) {
		this.whsj = whsj;
	}

	public java.lang.String getWhr() {
		return whr;
	}

	public void setWhr(java.lang.String whr) {
		this.whr = whr;
	}

	public java.lang.String getCjrid() {
		return cjrid;
	}

	public void setCjrid(java.lang.String cjrid) {
		this.cjrid = cjrid;
	}

	public java.lang.String getCjr() {
		return cjr;
	}

	public void setCjr(java.lang.String cjr) {
		this.cjr = cjr;
	}

	public java.util.Date getCjsj() {
		return cjsj;
	}

	public void setCjsj(java.util.Date cjsj) {
		this.cjsj = cjsj;
	}

	/**
	 * Folders loaded by the DAO's folder queries return null here, because FOLDER_ZCYS is not in
	 * their select list.
	 */
	public java.lang.String getZcys() {
		return zcys;
	}

	public void setZcys(java.lang.String zcys) {
		this.zcys = zcys;
	}

}
