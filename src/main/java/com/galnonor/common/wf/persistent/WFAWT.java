/*
 * Entity for one pending work item of a flow instance, mapped by TableMeta to WFAWT. Twelve
 * annotated fields record where the item sits (flow, instance, node), who must handle it, where it
 * came from (previous node and user), its title and content, and the action taken and when. Three
 * further fields, wUserName, preUserName and url, carry no FieldMeta annotation. Each field has a
 * plain getter and setter.
 */
package com.galnonor.common.wf.persistent;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/**
 * 待办事宜
 */
@TableMeta(id = "WFAWT", name = "WFAWT")
public class WFAWT extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * 流程ID
	 */
	@FieldMeta(fieldName = "WFAWT_WFID", caption = "流程ID")
	private String wfId;
	/**
	 * 实例ID
	 */
	@FieldMeta(fieldName = "WFAWT_INSTID", caption = "实例ID")
	private String instId;
	/**
	 * 节点ID
	 */
	@FieldMeta(fieldName = "WFAWT_NODEID", caption = "节点ID")
	private String nodeId;
	/**
	 * 节点名称
	 */
	@FieldMeta(fieldName = "WFAWT_NODENAME", caption = "节点名称")
	private String nodeName;
	/**
	 * 待处理人
	 */
	@FieldMeta(fieldName = "WFAWT_WUSERID", caption = "待处理人")
	private String wUserId;
	/**
	 * 上一节点ID
	 */
	@FieldMeta(fieldName = "WFAWT_PERNODEID", caption = "上一节点ID")
	private String preNodeId;
	/**
	 * 上一节点名称
	 */
	@FieldMeta(fieldName = "WFAWT_PRENODENAME", caption = "上一节点名称")
	private String preNodeName;
	/**
	 * 上一处理人
	 */
	@FieldMeta(fieldName = "WFAWT_PREUSERID", caption = "上一处理人")
	private String preUserId;
	/**
	 * 标题
	 */
	@FieldMeta(fieldName = "WFAWT_TITLE", caption = "标题")
	private String title;
	/**
	 * 内容
	 */
	@FieldMeta(fieldName = "WFAWT_CONTENT", caption = "内容")
	private String content;
	/**
	 * 操作
	 */
	@FieldMeta(fieldName = "WFAWT_ACTION", caption = "操作")
	private String action;
	/**
	 * 操作时间
	 */
	@FieldMeta(fieldName = "WFAWT_ACTIONTIME", caption = "操作时间")
	private Date actionTime;
	/**
	 * 待处理人名称（查询）
	 */
	private String wUserName;
	/**
	 * 上一处理人名称（查询）
	 */
	private String preUserName;
	/**
	 * 链接（查询）
	 */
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
	 * Under the JavaBeans naming rule, getWUserId names the property WUserId, because its first
	 * two letters are upper case, and not wUserId as the field is spelled.
	 */
	public String getWUserId() {
		return wUserId;
	}

	public void setWUserId(String wUserId) {
		this.wUserId = wUserId;
	}

	public String getPreNodeId() {
		return preNodeId;
	}

	public void setPreNodeId(String preNodeId) {
		this.preNodeId = preNodeId;
	}

	public String getPreNodeName() {
		return preNodeName;
	}

	public void setPreNodeName(String preNodeName) {
		this.preNodeName = preNodeName;
	}

	public String getPreUserId() {
		return preUserId;
	}

	/**
	 * preUserId pairs with preUserName in the same way wUserId pairs with wUserName: an annotated
	 * id beside an unannotated name.
	 */
	public void setPreUserId(String preUserId) {
		this.preUserId = preUserId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * The only Date among the annotated fields; all the others are Strings.
	 */
	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	/**
	 * The same naming rule applies here, so the bean property is WUserName; this value is not one
	 * of the annotated columns.
	 */
	public String getWUserName() {
		return wUserName;
	}

	public void setWUserName(String wUserName) {
		this.wUserName = wUserName;
	}

	public String getPreUserName() {
		return preUserName;
	}

	public void setPreUserName(String preUserName) {
		this.preUserName = preUserName;
	}

	/**
	 * Like the two user-name fields, url has no column annotation; setUrl simply stores the
	 * reference.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
