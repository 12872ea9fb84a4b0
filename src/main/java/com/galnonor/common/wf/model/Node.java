/*
 * Holds one node of a workflow definition: its identity and type, the branching data (goType with
 * nextNode, or condition with trueNode and falseNode), the assigned users, per-node permission,
 * signing and notification flags kept as strings, deadline settings, and drawing geometry. Getters
 * marked @XmlAttribute become attributes of the node's XML element under JAXB, and the user list
 * becomes a Users element wrapping one User element per entry. The class only stores values; none
 * of the setters validate them or check one field against another.
 */
package com.galnonor.common.wf.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * 流程节点信息
 */
public class Node {
    /*
     * 流程节点ID，必填，唯一
     */
    private String id;
    /*
     * 流程节点名称
     */
    private String name;
    /*
     * ELE元素名称，目前在流程归档是做重复节点控制判断使用
     */
    private String eleText;
    /*
     * 描述信息
     */
    private String description;
    /*
     * ELE元素类型
     */
    private String eleType;
    /*
     * 流程节点KEY
     */
    private String key;
    /*
     * 流程节点文本信息
     */
    private String text;
    /*
     * 节点类型
     * 0-开始节点，1-结束节点，3-发起节点，4-办理节点，5-auto节点， 6-二次确认节点， 7-party节点，8-send节点
     */
    private String type;
    /*
     * 跳转类型，0-直接跳转，1-需要用户选择分支 ，2-条件一 3-条件二 4-条件三
     */
    private String goType;
    /*
     * 业务状态
     */
    private String ywzt;
    /*
     * 下一步流程标识，跳转类型为0 或者 2和type=5时必填
     */
    private String nextNode;
    /*
     * 流程角色信息
     */
    private List<User> userList = new ArrayList<User>();
    /*
     * 跳转条件
     */
    private String condition;
    /*
     * 条件为真跳转的节点
     */
    private String trueNode;
    /*
     * 条件为假跳转的节点
     */
    private String falseNode;
    /*
     * 是否允许拉回 0-不允许，1-允许
     */
    private String allowPullback;
    /*
     * 是否打回第一个节点 0-不允许，1-允许
     */
    private String goBackToFirst;
    /*
     * 节点文本空间的高度
     */
    private Integer height;
    /*
     * 节点文本空间的宽度
     */
    private Integer width;
    /*
     * 节点文本空间距顶部的位置
     */
    private Integer top;
    /*
     * 节点文本空间距左侧的位置
     */
    private Integer left;
    /*
     * 节点背景颜色
     */
    private String bgColor;
    /*
     * 完成期限
     */
    private Integer wcqx;
    /*
     * 完成期限单位
     */
    private String wcqxdw;

    /*
     * 预计提前期
     */
    private Integer yjtqq;
    /*
     * 预计提前期单位
     */
    private String yjtqqdw;
    /*
     * 是否配置编辑修改数据 0-不允许，1-允许
     */
    private String allowUpdate;
    /*
     * 是否配置退回待办信息 0-不允许，1-允许
     */
    private String allowBack;
    /*
     * 是否允许驳回前一节点 0-不允许，1-允许
     */
    private String allowReject;

    /*
     * 是否配置删除待办信息 0-不允许，1-允许
     */
    private String allowDelete;
    /*
     * 是否配置退回待办信息操作意见选中配置
     */
    private String backSign;
    /*
     * 是否配置拉回操作意见选中配置
     */
    private String pullBackSign;
    /*
     * 是否配置驳回待办信息操作意见选中配置
     */
    private String rejectSign;
    /*
     * 是否配置提交待办信息操作意见选中配置
     */
    private String submitSign;

    /*
     * 是否允许退回第一个节点 0-不允许，1-允许
     */
    private String allowBackToFirst;
    /*
     * 后续所有节点同时提交 0-不允许，1-允许
     */
    private String allSubmitToNext;
    /*
     * 节点至少提交人数 0-不设置 1-设置
     */
    private String leastSubmit;
    /*
     * 节点至少提交人数,当至少提交人数字段设置为1时必填
     */
    private Integer leastSubmitCount;

    /*
     * 消息提醒 0-不配置 1-配置
     */
    private String messageRemind;
    /**
     * 短信提醒 0-不配置 1-配置
     */
    private String shortMessageRemind;

    /**
     * 节点任务处理完成后, 不通知下一步节点
     */
    private String afterHandleNotifyNext;
    /**
     * 节点任务处理完成后, 不通知发起人
     */
    private String afterHandleNotifyCreator;
    /**
     * 节点任务处理完成后, 不通知上一步节点
     */
    private String afterHandleNotifyprevious;

    /**
     * 节点任务处理完成后，不通知其他
     */
    private String afterHandleNotifyOthers;

    /*
     * 允许退回至上一步，0-不允许，1-允许
     */
    private String allowBackToPrevious;

    /**
     * Written as the id attribute. The uniqueness the field comment requires is not checked here,
     * so callers building a definition must keep ids distinct.
     */
    @XmlAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * goType picks whether nextNode or the condition branch is followed, but the fields are stored
     * independently: changing goType does not clear nextNode, trueNode or falseNode.
     */
    @XmlAttribute
    public String getGoType() {
        return goType;
    }

    public void setGoType(String goType) {
        this.goType = goType;
    }

    /**
     * The getter is annotated here and the matching setter comes later; JAXB pairs accessors by
     * property name, not position, so the split does not matter.
     */
    @XmlAttribute
    public String getNextNode() {
        return nextNode;
    }

    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNextNode(String nextNode) {
        this.nextNode = nextNode;
    }

    /**
     * With two users this maps to a Users element holding two User elements. If setUserList was
     * given null, this returns null and addUser throws NullPointerException.
     */
    @XmlElementWrapper(name = "Users")
    @XmlElement(name = "User")
    public List<User> getUserList() {
        return userList;
    }

    /**
     * Stores the given list itself rather than a copy, so later addUser calls also change the
     * caller's list.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    @XmlAttribute
    public String getAllowPullback() {
        return allowPullback;
    }

    public void setAllowPullback(String allowPullback) {
        this.allowPullback = allowPullback;
    }

    public String getGoBackToFirst() {
        return goBackToFirst;
    }

    public void setGoBackToFirst(String goBackToFirst) {
        this.goBackToFirst = goBackToFirst;
    }

    /**
     * The condition is kept as plain text and is not parsed or evaluated in this class; trueNode
     * and falseNode hold the ids of the two possible targets.
     */
    @XmlAttribute
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @XmlAttribute
    public String getTrueNode() {
        return trueNode;
    }

    public void setTrueNode(String trueNode) {
        this.trueNode = trueNode;
    }

    @XmlAttribute
    public String getFalseNode() {
        return falseNode;
    }

    public void setFalseNode(String falseNode) {
        this.falseNode = falseNode;
    }

    @XmlAttribute
    public String getYwzt() {
        return ywzt;
    }

    public void setYwzt(String ywzt) {
        this.ywzt = ywzt;
    }

    /**
     * Appends without checking for duplicates, so adding the same User twice gives two entries.
     */
    public void addUser(User user) {
        userList.add(user);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * The deadline is split into an amount and a unit string; the Integer stays null when no
     * deadline was set, so callers must check for null before unboxing.
     */
    public Integer getWcqx() {
        return wcqx;
    }

    public void setWcqx(Integer wcqx) {
        this.wcqx = wcqx;
    }

    public String getWcqxdw() {
        return wcqxdw;
    }

    public void setWcqxdw(String wcqxdw) {
        this.wcqxdw = wcqxdw;
    }

    /**
     * Same amount-plus-unit pairing as the deadline, for the advance-warning period.
     */
    public Integer getYjtqq() {
        return yjtqq;
    }

    public void setYjtqq(Integer yjtqq) {
        this.yjtqq = yjtqq;
    }

    public String getYjtqqdw() {
        return yjtqqdw;
    }

    public void setYjtqqdw(String yjtqqdw) {
        this.yjtqqdw = yjtqqdw;
    }

    public String getAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(String allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public String getAllowBack() {
        return allowBack;
    }

    public void setAllowBack(String allowBack) {
        this.allowBack = allowBack;
    }

    public String getAllowReject() {
        return allowReject;
    }

    public void setAllowReject(String allowReject) {
        this.allowReject = allowReject;
    }

    /**
     * This pair and the getAllowdelete/setAllowdelete pair below share the single allowDelete
     * field: setAllowdelete("1") makes getAllowDelete() return "1", so either spelling reads and
     * writes the same flag.
     */
    public String getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(String allowDelete) {
        this.allowDelete = allowDelete;
    }

    /**
     * Second accessor pair for allowDelete; a change made through either pair is seen by the
     * other.
     */
    public String getAllowdelete() {
        return allowDelete;
    }

    public void setAllowdelete(String allowdelete) {
        this.allowDelete = allowdelete;
    }

    public String getBackSign() {
        return backSign;
    }

    public void setBackSign(String backSign) {
        this.backSign = backSign;
    }

    public String getPullBackSign() {
        return pullBackSign;
    }

    public void setPullBackSign(String pullBackSign) {
        this.pullBackSign = pullBackSign;
    }

    public String getRejectSign() {
        return rejectSign;
    }

    public String getAllowBackToFirst() {
        return allowBackToFirst;
    }

    public void setAllowBackToFirst(String allowBackToFirst) {
        this.allowBackToFirst = allowBackToFirst;
    }

    public void setRejectSign(String rejectSign) {
        this.rejectSign = rejectSign;
    }

    public String getSubmitSign() {
        return submitSign;
    }

    public void setSubmitSign(String submitSign) {
        this.submitSign = submitSign;
    }

    /**
     * The four afterHandleNotify flags have no default and stay null until set, so callers must
     * treat null separately from "0" or "1".
     */
    public String getAfterHandleNotifyNext() {
        return afterHandleNotifyNext;
    }

    public void setAfterHandleNotifyNext(String afterHandleNotifyNext) {
        this.afterHandleNotifyNext = afterHandleNotifyNext;
    }

    public String getAfterHandleNotifyCreator() {
        return afterHandleNotifyCreator;
    }

    public void setAfterHandleNotifyCreator(String afterHandleNotifyCreator) {
        this.afterHandleNotifyCreator = afterHandleNotifyCreator;
    }

    public String getAfterHandleNotifyprevious() {
        return afterHandleNotifyprevious;
    }

    public void setAfterHandleNotifyprevious(String afterHandleNotifyprevious) {
        this.afterHandleNotifyprevious = afterHandleNotifyprevious;
    }

    public String getAfterHandleNotifyOthers() {
        return afterHandleNotifyOthers;
    }

    public void setAfterHandleNotifyOthers(String afterHandleNotifyOthers) {
        this.afterHandleNotifyOthers = afterHandleNotifyOthers;
    }

    public String getMessageRemind() {
        return messageRemind;
    }

    public void setMessageRemind(String messageRemind) {
        this.messageRemind = messageRemind;
    }

    public String getShortMessageRemind() {
        return shortMessageRemind;
    }

    public void setShortMessageRemind(String shortMessageRemind) {
        this.shortMessageRemind = shortMessageRemind;
    }

    public String getAllowBackToPrevious() {
        return allowBackToPrevious;
    }

    public void setAllowBackToPrevious(String allowBackToPrevious) {
        this.allowBackToPrevious = allowBackToPrevious;
    }

    public String getAllSubmitToNext() {
        return allSubmitToNext;
    }

    public void setAllSubmitToNext(String allSubmitToNext) {
        this.allSubmitToNext = allSubmitToNext;
    }

    /**
     * leastSubmit and leastSubmitCount are not cross-checked: leastSubmit can be "1" while the
     * count is still null. For example, "1" with a count of 2 requires two submitters.
     */
    public String getLeastSubmit() {
        return leastSubmit;
    }

    public void setLeastSubmit(String leastSubmit) {
        this.leastSubmit = leastSubmit;
    }

    /**
     * Boxed Integer, so a count that was never set is null rather than 0.
     */
    public Integer getLeastSubmitCount() {
        return leastSubmitCount;
    }

    public void setLeastSubmitCount(Integer leastSubmitCount) {
        this.leastSubmitCount = leastSubmitCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Setter placed apart from its annotated getter further down; JAXB matches them by the width
     * property name.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * The geometry values are boxed Integers; JAXB omits an attribute whose value is null, so a
     * node with no layout carries no height, top, left or width attributes.
     */
    @XmlAttribute
    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @XmlAttribute
    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    @XmlAttribute
    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    @XmlAttribute
    public Integer getWidth() {
        return width;
    }

    public String getEleText() {
        return eleText;
    }

    public void setEleText(String eleText) {
        this.eleText = eleText;
    }

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }
}
