/*
 * Entity for FILEAUTH: one permission row per folder and grantee. A required one-character type
 * goes with a required 20-character user or role code, the same width as the USERROLES codes.
 * Read, write and down are optional one-character flags for viewing, changing and downloading.
 */
package com.galnonor.common.attachment.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 文件权限
 *
 */
@TableMeta(id = "FILEAUTH", name = "FILEAUTH")
public class Fileauth extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@FieldMeta(fieldName = "FILEAUTH_ID", caption = "ID", primaryKey = true, length = 32,notEmpty = true,codeStrategy="uuid")
	private java.lang.String id;

	/**
	 * 目录ID
	 */
	@FieldMeta(fieldName = "FILEAUTH_FOLDER", caption = "目录ID", length = 32,notEmpty = true)
	private java.lang.String folder;

	/**
	 * 授权类型
	 */
	@FieldMeta(fieldName = "FILEAUTH_TYPE", caption = "授权类型", length = 1,notEmpty = true)
	private java.lang.String type;

	/**
	 * 用户或角色编码
	 */
	@FieldMeta(fieldName = "FILEAUTH_CODE", caption = "用户或角色编码", length = 20,notEmpty = true)
	private java.lang.String code;

	/**
	 * 查看
	 */
	@FieldMeta(fieldName = "FILEAUTH_READ", caption = "查看", length = 1)
	private java.lang.String read;

	/**
	 * 修改
	 */
	@FieldMeta(fieldName = "FILEAUTH_WRITE", caption = "修改", length = 1)
	private java.lang.String write;

	/**
	 * 下载
	 */
	@FieldMeta(fieldName = "FILEAUTH_DOWN", caption = "下载", length = 1)
	private java.lang.String down;

	/**
	 * Key generated with the uuid strategy, at most 32 characters.
	 */
	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	/**
	 * Folder is required and 32 characters wide, the same width as Attachment.folder.
	 */
	public java.lang.String getFolder() {
		return folder;
	}

	public void setFolder(java.lang.String folder) {
		this.folder = folder;
	}

	public java.lang.String getType() {
		return type;
	}

	public void setType(java.lang.String type) {
		this.type = type;
	}

	public java.lang.String getCode() {
		return code;
	}

	public void setCode(java.lang.String code) {
		this.code = code;
	}

	/**
	 * The three permission flags carry no notEmpty, so each may be null.
	 */
	public java.lang.String getRead() {
		return read;
	}

	public void setRead(java.lang.String read) {
		this.read = read;
	}

	public java.lang.String getWrite() {
		return write;
	}

	public void setWrite(java.lang.String write) {
		this.write = write;
	}

	public java.lang.String getDown() {
		return down;
	}

	public void setDown(java.lang.String down) {
		this.down = down;
	}

}
