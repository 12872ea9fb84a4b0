/*
 * Entity for the FILES table, one row per stored attachment. Rows are grouped by a required folder
 * and an optional groupid. Each row holds the stored file's path, name, type and size, plus
 * compression format, flag and compressed size. It also keeps a one-character delete flag, a
 * version number, lock holder and time, creator and maintainer fields, and the reason for the
 * latest change. Filehist keeps earlier versions of a FILES row, and Fileauth grants folder
 * access.
 */
package com.galnonor.common.attachment.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 附件
 *
 */
@TableMeta(id = "FILES", name = "FILES")
public class Attachment extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@FieldMeta(fieldName = "FILES_ID", caption = "ID", primaryKey = true, length = 32,notEmpty = true,codeStrategy="uuid")
	private java.lang.String id;

	/**
	 * 目录ID
	 */
	@FieldMeta(fieldName = "FILES_FOLDER", caption = "目录ID", length = 32,notEmpty = true)
	private java.lang.String folder;

	/**
	 * 业务组ID
	 */
	@FieldMeta(fieldName = "FILES_GROUPID", caption = "业务组ID", length = 32)
	private java.lang.String groupid;

	/**
	 * 路径
	 */
	@FieldMeta(fieldName = "FILES_PATH", caption = "路径", length = 2048)
	private java.lang.String path;

	/**
	 * 文件名
	 */
	@FieldMeta(fieldName = "FILES_NAME", caption = "文件名", length = 255,notEmpty = true)
	private java.lang.String name;

	/**
	 * 文件类型
	 */
	@FieldMeta(fieldName = "FILES_TYPE", caption = "文件类型", length = 50)
	private java.lang.String type;

	/**
	 * 文件大小
	 */
	@FieldMeta(fieldName = "FILES_SIZE", caption = "文件大小")
	private java.lang.Long size;

	/**
	 * 备注
	 */
	@FieldMeta(fieldName = "FILES_BZ", caption = "备注", length = 255)
	private java.lang.String bz;

	/**
	 * 删除标志
	 */
	@FieldMeta(fieldName = "FILES_DELETE", caption = "删除标志", length = 1)
	private java.lang.String delete;

	/**
	 * 版本
	 */
	@FieldMeta(fieldName = "FILES_VERSION", caption = "版本")
	private java.lang.Integer version;

	/**
	 * 锁定人编码
	 */
	@FieldMeta(fieldName = "FILES_SDRID", caption = "锁定人编码", length = 20)
	private java.lang.String sdrid;

	/**
	 * 锁定人
	 */
	@FieldMeta(fieldName = "FILES_SDR", caption = "锁定人", length = 30)
	private java.lang.String sdr;

	/**
	 * 锁定时间
	 */
	@FieldMeta(fieldName = "FILES_SDSJ", caption = "锁定时间")
	private java.util.Date sdsj;

	/**
	 * 维护人编码
	 */
	@FieldMeta(fieldName = "FILES_WHRID", caption = "维护人编码", length = 20)
	private java.lang.String whrid;

	/**
	 * 维护人
	 */
	@FieldMeta(fieldName = "FILES_WHR", caption = "维护人", length = 30)
	private java.lang.String whr;

	/**
	 * 维护时间
	 */
	@FieldMeta(fieldName = "FILES_WHSJ", caption = "维护时间")
	private java.util.Date whsj;

	/**
	 * 创建人编码
	 */
	@FieldMeta(fieldName = "FILES_CJRID", caption = "创建人编码", length = 20)
	private java.lang.String cjrid;

	/**
	 * 创建人
	 */
	@FieldMeta(fieldName = "FILES_CJR", caption = "创建人", length = 30)
	private java.lang.String cjr;

	/**
	 * 创建时间
	 */
	@FieldMeta(fieldName = "FILES_CJSJ", caption = "创建时间")
	private java.util.Date cjsj;

	/**
	 * 压缩格式
	 */
	@FieldMeta(fieldName = "FILES_COMPRESS", caption = "压缩格式", length = 10)
	private java.lang.String compress;

	/**
	 * 是否压缩
	 */
	@FieldMeta(fieldName = "FILES_ISCOMPRESS", caption = "是否压缩", length = 1)
	private java.lang.String iscompress;

	/**
	 * 压缩后大小
	 */
	@FieldMeta(fieldName = "FILES_CSIZE", caption = "压缩后大小")
	private java.lang.Long csize;

	/**
	 * 变更原因
	 */
	@FieldMeta(fieldName = "FILES_MESSAGE", caption = "变更原因", length = 255)
	private java.lang.String message;

	/**
	 * Key generated with the uuid strategy, at most 32 characters, the same width as
	 * Filehist.fileid.
	 */
	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	/**
	 * Folder is required and at most 32 characters; OrderController's default "order" fits.
	 */
	public java.lang.String getFolder() {
		return folder;
	}

	public void setFolder(java.lang.String folder) {
		this.folder = folder;
	}

	/**
	 * groupid is optional and 32 characters wide, the same as Order's EO_ID, so an order id passed
	 * by OrderController fits.
	 */
	public java.lang.String getGroupid() {
		return groupid;
	}

	public void setGroupid(java.lang.String groupid) {
		this.groupid = groupid;
	}

	/**
	 * Path allows up to 2048 characters, the widest column here.
	 */
	public java.lang.String getPath() {
		return path;
	}

	public void setPath(java.lang.String path) {
		this.path = path;
	}

	/**
	 * File name is required, up to 255 characters; type allows 50.
	 */
	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getType() {
		return type;
	}

	public void setType(java.lang.String type) {
		this.type = type;
	}

	/**
	 * Boxed Long, so an unknown size stays null; csize holds the compressed size next to it.
	 */
	public java.lang.Long getSize() {
		return size;
	}

	public void setSize(java.lang.Long size) {
		this.size = size;
	}

	public java.lang.String getBz() {
		return bz;
	}

	public void setBz(java.lang.String bz) {
		this.bz = bz;
	}

	/**
	 * One-character delete flag with no default.
	 */
	public java.lang.String getDelete() {
		return delete;
	}

	public void setDelete(java.lang.String delete) {
		this.delete = delete;
	}

	/**
	 * Version has no defaultValue, unlike Order's sysversion.
	 */
	public java.lang.Integer getVersion() {
		return version;
	}

	public void setVersion(java.lang.Integer version) {
		this.version = version;
	}

	/**
	 * Lock holder code, name and time use the same 20 and 30 character widths as the creator and
	 * maintainer fields.
	 */
	public java.lang.String getSdrid() {
		return sdrid;
	}

	public void setSdrid(java.lang.String sdrid) {
		this.sdrid = sdrid;
	}

	public java.lang.String getSdr() {
		return sdr;
	}

	public void setSdr(java.lang.String sdr) {
		this.sdr = sdr;
	}

	public java.util.Date getSdsj() {
		return sdsj;
	}

	public void setSdsj(java.util.Date sdsj) {
		this.sdsj = sdsj;
	}

	public java.lang.String getWhrid() {
		return whrid;
	}

	public void setWhrid(java.lang.String whrid) {
		this.whrid = whrid;
	}

	public java.lang.String getWhr() {
		return whr;
	}

	public void setWhr(java.lang.String whr) {
		this.whr = whr;
	}

	public java.util.Date getWhsj() {
		return whsj;
	}

	public void setWhsj(java.util.Date whsj) {
		this.whsj = whsj;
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
	 * Compression format allows 10 characters; iscompress is a one-character flag.
	 */
	public java.lang.String getCompress() {
		return compress;
	}

	public void setCompress(java.lang.String compress) {
		this.compress = compress;
	}

	public java.lang.String getIscompress() {
		return iscompress;
	}

	public void setIscompress(java.lang.String iscompress) {
		this.iscompress = iscompress;
	}

	public java.lang.Long getCsize() {
		return csize;
	}

	public void setCsize(java.lang.Long csize) {
		this.csize = csize;
	}

	/**
	 * Change reason of up to 255 characters, the same width as Filehist.message.
	 */
	public java.lang.String getMessage() {
		return message;
	}

	public void setMessage(java.lang.String message) {
		this.message = message;
	}

}
