/*
 * Persistent record of one workflow step, bound to table WFLOG through TableMeta, with each
 * field's FieldMeta naming its column. A row names the version and instance it belongs to, the
 * node and pending users at that point, the next node and next users, the action, who took it and
 * when, and the comment. id is the primary key, and its FieldMeta marks codeStrategy uuid, which
 * EntityField carries as codeStrategy. Rows read by SqlMap.toBean match column labels such as
 * WFLOG_ACTIONTIME to fields ignoring case, falling back on the field name itself.
 */
package com.galnonor.common.wf.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/**
 * 工作流日志
 */
@TableMeta(id = "WFLOG", name = "WFLOG")
public class WFLog extends BaseEntity {
	/**
	 * Static, so it is excluded from data fields and from SqlMap's column mapping.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@FieldMeta(fieldName = "WFLOG_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	/**
	 * 流程ID
	 */
	@FieldMeta(fieldName = "WFLOG_WFID", caption = "流程ID")
	private String wfId;
	/**
	 * 实例ID
	 */
	@FieldMeta(fieldName = "WFLOG_INSTID", caption = "实例ID")
	private String instId;
	/**
	 * 节点ID
	 */
	@FieldMeta(fieldName = "WFLOG_NODEID", caption = "节点ID")
	private String nodeId;
	/**
	 * 节点名称
	 */
	@FieldMeta(fieldName = "WFLOG_NODENAME", caption = "节点名称")
	private String nodeName;
	/**
	 * 待处理人
	 */
	@FieldMeta(fieldName = "WFLOG_WUSERID", caption = "待处理人")
	private String wUserId;
	/**
	 * 待处理人名称
	 */
	@FieldMeta(fieldName = "WFLOG_WUSERNAME", caption = "待处理人名称")
	private String wUserName;
	/**
	 * 下一节点ID
	 */
	@FieldMeta(fieldName = "WFLOG_NEXTNODEID", caption = "下一节点ID")
	private String nextNodeId;
	/**
	 * 下一节点名称
	 */
	@FieldMeta(fieldName = "WFLOG_NEXTNODENAME", caption = "下一节点名称")
	private String nextNodeName;
	/**
	 * 下一处理人
	 */
	@FieldMeta(fieldName = "WFLOG_NEXTUSERID", caption = "下一处理人")
	private String nextUserId;
	/**
	 * 下一处理人名称
	 */
	@FieldMeta(fieldName = "WFLOG_NEXTUSERNAME", caption = "下一处理人名称")
	private String nextUserName;
	/**
	 * 操作
	 */
	@FieldMeta(fieldName = "WFLOG_ACTION", caption = "操作")
	private String action;
	/**
	 * 操作人
	 */
	@FieldMeta(fieldName = "WFLOG_ACTIONUSERID", caption = "操作人")
	private String actionUserId;
	/**
	 * 操作人名称
	 */
	@FieldMeta(fieldName = "WFLOG_ACTIONUSERNAME", caption = "操作人名称")
	private String actionUserName;
	/**
	 * 操作时间
	 */
	@FieldMeta(fieldName = "WFLOG_ACTIONTIME", caption = "操作时间")
	private Date actionTime;
	/**
	 * 意见
	 */
	@FieldMeta(fieldName = "WFLOG_COMMENT", caption = "意见")
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
	 * Lower-case w after get, unlike WFInst.getWUserId; EntityDataFactory still pairs it with
	 * field wUserId because its accessor lookup ignores case.
	 */
	public String getwUserId() {
		return wUserId;
	}

	/**
	 * Found by getSetMethod for field wUserId through the same case-insensitive comparison of
	 * "set" + field name.
	 */
	public void setwUserId(String wUserId) {
		this.wUserId = wUserId;
	}

	public String getwUserName() {
		return wUserName;
	}

	public void setwUserName(String wUserName) {
		this.wUserName = wUserName;
	}

	public String getNextNodeId() {
		return nextNodeId;
	}

	public void setNextNodeId(String nextNodeId) {
		this.nextNodeId = nextNodeId;
	}

	public String getNextNodeName() {
		return nextNodeName;
	}

	public void setNextNodeName(String nextNodeName) {
		this.nextNodeName = nextNodeName;
	}

	public String getNextUserId() {
		return nextUserId;
	}

	public void setNextUserId(String nextUserId) {
		this.nextUserId = nextUserId;
	}

	public String getNextUserName() {
		return nextUserName;
	}

	public void setNextUserName(String nextUserName) {
		this.nextUserName = nextUserName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionUserId() {
		return actionUserId;
	}

	public void setActionUserId(String actionUserId) {
		this.actionUserId = actionUserId;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
	}

	public Date getActionTime() {
		return actionTime;
	}

	/**
	 * Because this setter's parameter is a Date, SqlMap.toBean reads the column with getTimestamp
	 * and convert passes a new java.util.Date, so the time of day is kept.
	 */
	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * A Clob comment column is read whole into a String by SqlMap.convert; a null column sets this
	 * to null.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
}
