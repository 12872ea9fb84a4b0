/*
 * Entity for FILEHIST, one row per recorded version of a FILES entry. It has its own uuid key and
 * links back through a required fileid. It keeps the version number, name, type, path, size and
 * compression format of that version, plus the operation type and change reason. Name 255, type
 * 50, path 2048, compress 10 and message 255 match the Attachment columns, so values copied from a
 * FILES row fit.
 */
package com.galnonor.common.attachment.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 文件历史版本
 *
 */
@TableMeta(id = "FILEHIST", name = "FILEHIST")
public class Filehist extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@FieldMeta(fieldName = "FILEHIST_ID", caption = "ID", primaryKey = true, length = 32,notEmpty = true,codeStrategy="uuid")
	private java.lang.String id;

	/**
	 * 文件ID
	 */
	@FieldMeta(fieldName = "FILEHIST_FILEID", caption = "文件ID", length = 32,notEmpty = true)
	private java.lang.String fileid;

	/**
	 * 版本
	 */
	@FieldMeta(fieldName = "FILEHIST_VERSION", caption = "版本")
	private java.lang.Integer version;

	/**
	 * 文件名
	 */
	@FieldMeta(fieldName = "FILEHIST_NAME", caption = "文件名", length = 255)
	private java.lang.String name;

	/**
	 * 文件类型
	 */
	@FieldMeta(fieldName = "FILEHIST_TYPE", caption = "文件类型", length = 50)
	private java.lang.String type;

	/**
	 * 路径
	 */
	@FieldMeta(fieldName = "FILEHIST_PATH", caption = "路径", length = 2048)
	private java.lang.String path;

	/**
	 * 文件大小
	 */
	@FieldMeta(fieldName = "FILEHIST_SIZE", caption = "文件大小")
	private java.lang.Long size;

	/**
	 * 压缩格式
	 */
	@FieldMeta(fieldName = "FILEHIST_COMPRESS", caption = "压缩格式", length = 10)
	private java.lang.String compress;

	/**
	 * 操作类型
	 */
	@FieldMeta(fieldName = "FILEHIST_OPTYPE", caption = "操作类型", length = 10)
	private java.lang.String optype;

	/**
	 * 变更原因
	 */
	@FieldMeta(fieldName = "FILEHIST_MESSAGE", caption = "变更原因", length = 255)
	private java.lang.String message;

	/**
	 * Own key, generated with the uuid strategy, separate from the file it records.
	 */
	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	/**
	 * Required link to the FILES row, at most 32 characters, like Attachment's key.
	 */
	public java.lang.String getFileid() {
		return fileid;
	}

	public void setFileid(java.lang.String fileid) {
		this.fileid = fileid;
	}

	/**
	 * Boxed Integer with no default, so a missing version stays null.
	 */
	public java.lang.Integer getVersion() {
		return version;
	}

	public void setVersion(java.lang.Integer version) {
		this.version = version;
	}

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

	public java.lang.String getPath() {
		return path;
	}

	public void setPath(java.lang.String path) {
		this.path = path;
	}

	public java.lang.Long getSize() {
		return size;
	}

	public void setSize(java.lang.Long size) {
		this.size = size;
	}

	public java.lang.String getCompress() {
		return compress;
	}

	public void setCompress(java.lang.String compress) {
		this.compress = compress;
	}

	/**
	 * Operation type allows up to 10 characters.
	 */
	public java.lang.String getOptype() {
		return optype;
	}

	public void setOptype(java.lang.String optype) {
		this.optype = optype;
	}

	public java.lang.String getMessage() {
		return message;
	}

	public void setMessage(java.lang.String message) {
		this.message = message;
	}

}
