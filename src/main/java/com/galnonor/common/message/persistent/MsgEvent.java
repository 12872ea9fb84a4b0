/*
 * Entity that records the outcome of handling one message, mapped by TableMeta and FieldMeta
 * annotations to the MSGEVENT table with one column per field. It keeps the message id as primary
 * key, the message type and level, the log, title and data, and who created the record and when.
 * All values are Strings except the creation time, which is a Date.
 */
package com.galnonor.common.message.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 消息事件（消息处理后的执行记录）
 *
 */
@TableMeta(id = "MSGEVENT", name = "MSGEVENT")
public class MsgEvent extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 消息ID
	 */
	@FieldMeta(fieldName = "MSGEVENT_ID", caption = "消息ID", primaryKey = true, length = 32, notEmpty = true)
	private java.lang.String id;

	/**
	 * 消息类型
	 */
	@FieldMeta(fieldName = "MSGEVENT_TYPE", caption = "消息类型", length = 10)
	private java.lang.String type;

	/**
	 * 级别：0正常，1错误
	 */
	@FieldMeta(fieldName = "MSGEVENT_LEVEL", caption = "级别", length = 1)
	private java.lang.String level;

	/**
	 * 执行日志
	 */
	@FieldMeta(fieldName = "MSGEVENT_LOG", caption = "执行日志")
	private java.lang.String log;

	/**
	 * 标题
	 */
	@FieldMeta(fieldName = "MSGEVENT_TITLE", caption = "标题", length = 200)
	private java.lang.String title;

	/**
	 * 消息内容
	 */
	@FieldMeta(fieldName = "MSGEVENT_DATA", caption = "消息内容")
	private java.lang.String data;

	/**
	 * 创建人
	 */
	@FieldMeta(fieldName = "MSGEVENT_CJR", caption = "创建人", length = 30)
	private java.lang.String cjr;

	/**
	 * 创建人编号
	 */
	@FieldMeta(fieldName = "MSGEVENT_CJRID", caption = "创建人编号", length = 20)
	private java.lang.String cjrid;

	/**
	 * 创建时间
	 */
	@FieldMeta(fieldName = "MSGEVENT_CJSJ", caption = "创建时间")
	private java.util.Date cjsj;

	/**
	 * The id column is annotated as a non-empty primary key of length 32, which a 32-character
	 * CodeStrategy.getUUID value fills exactly.
	 */
	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	public java.lang.String getType() {
		return type;
	}

	public void setType(java.lang.String type) {
		this.type = type;
	}

	/**
	 * The level column is annotated with length 1, so the value holds a single character.
	 */
	public java.lang.String getLevel() {
		return level;
	}

	public void setLevel(java.lang.String level) {
		this.level = level;
	}

	public java.lang.String getLog() {
		return log;
	}

	public void setLog(java.lang.String log) {
		this.log = log;
	}

	/**
	 * The annotation limits the title to 200 characters; log and data declare no length.
	 */
	public java.lang.String getTitle() {
		return title;
	}

	public void setTitle(java.lang.String title) {
		this.title = title;
	}

	public java.lang.String getData() {
		return data;
	}

	public void setData(java.lang.String data) {
		this.data = data;
	}

	/**
	 * The creator name and creator id columns are annotated with lengths 30 and 20.
	 */
	public java.lang.String getCjr() {
		return cjr;
	}

	public void setCjr(java.lang.String cjr) {
		this.cjr = cjr;
	}

	public java.lang.String getCjrid() {
		return cjrid;
	}

	public void setCjrid(java.lang.String cjrid) {
		this.cjrid = cjrid;
	}

	public java.util.Date getCjsj() {
		return cjsj;
	}

	public void setCjsj(java.util.Date cjsj) {
		this.cjsj = cjsj;
	}

}
