/*
 * Persistent record of one workflow instance, bound to table WFINST through TableMeta, with each
 * field's FieldMeta naming its column. instId is the primary key. The other fields hold the
 * version id, creator, current node, pending and handled users, lock flag, title and URL. When
 * SqlMap.toBean reads a row into this class, it matches a column label such as WFINST_NODEID to
 * nodeId ignoring case and calls the setter that EntityDataFactory.getSetMethod found.
 * EntityDataFactory.getDataFields lists the annotated fields here in declaration order, after any
 * annotated fields of BaseEntity.
 */
package com.galnonor.common.wf.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 流程实例
 */
@TableMeta(id = "WFINST", name = "WFINST")
public class WFInst extends BaseEntity {
	/**
	 * Static, so EntityDataFactory.getFields skips it and it never becomes a data column or a
	 * mapped property.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 流程版本ID
	 */
	@FieldMeta(fieldName = "WFINST_WFID", caption = "流程版本ID", length = 32)
	private String wfId;
	/**
	 * 实例ID
	 */
	@FieldMeta(fieldName = "WFINST_INSTID", caption = "实例ID", primaryKey = true, length = 32, notEmpty = true)
	private String instId;
	/**
	 * 创建人
	 */
	@FieldMeta(fieldName = "WFINST_CREATEUSERID", caption = "创建人")
	private String createUserId;
	/**
	 * 当前节点ID
	 */
	@FieldMeta(fieldName = "WFINST_NODEID", caption = "当前节点ID")
	private String nodeId;
	/**
	 * 当前节点名称
	 */
	@FieldMeta(fieldName = "WFINST_NODENAME", caption = "当前节点名称")
	private String nodeName;
	/**
	 * 待处理人（,id1,id2,）
	 */
	@FieldMeta(fieldName = "WFINST_WUSERID", caption = "待处理人")
	private String wUserId;
	/**
	 * 待处理人名称
	 */
	@FieldMeta(fieldName = "WFINST_WUSERNAME", caption = "待处理人名称")
	private String wUserName;
	/**
	 * 已处理人（,id1,id2,）
	 */
	@FieldMeta(fieldName = "WFINST_HUSERID", caption = "已处理人")
	private String hUserId;
	/**
	 * 已处理人名称
	 */
	@FieldMeta(fieldName = "WFINST_HUSERNAME", caption = "已处理人名称")
	private String hUserName;
	/**
	 * 锁定 Y/N
	 */
	@FieldMeta(fieldName = "WFINST_LOCKED", caption = "锁定")
	private String locked;
	/**
	 * 标题
	 */
	@FieldMeta(fieldName = "WFINST_TITLE", caption = "标题")
	private String title;
	/**
	 * 链接
	 */
	@FieldMeta(fieldName = "WFINST_URL", caption = "链接")
	private String url;

	public String getWfId() {
		return wfId;
	}

	public void setWfId(String wfId) {
		this.wfId = wfId;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * The upper-case W does not break the pairing with field wUserId:
	 * EntityDataFactory.getGetMethod compares "get" + field name ignoring case, so "getwUserId"
	 * matches getWUserId.
	 */
	public String getWUserId() {
		return wUserId;
	}

	public void setWUserId(String wUserId) {
		this.wUserId = wUserId;
	}

	public String getWUserName() {
		return wUserName;
	}

	public void setWUserName(String wUserName) {
		this.wUserName = wUserName;
	}

	/**
	 * The same case-insensitive comparison pairs this with field hUserId, and setHUserId is found
	 * the same way.
	 */
	public String getHUserId() {
		return hUserId;
	}

	public void setHUserId(String hUserId) {
		this.hUserId = hUserId;
	}

	public String getHUserName() {
		return hUserName;
	}

	public void setHUserName(String hUserName) {
		this.hUserName = hUserName;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
