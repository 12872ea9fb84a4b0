package com.galnonor.common.wf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 后续步骤信息，用来设置后续节点中处理人等相关信息
 */
public class NextInfo implements Serializable {
    /**
     * Fixed serial version so serialized instances stay readable while the field set is kept
     * compatible; change it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 9185100515060868244L;
    /**
     * 流程定义ID
     */
    private String wfid;
    /**
     * 流程实例ID
     */
    private String wfinstid;
    /**
     * 流程运行ID
     */
    private String wfpid;
    /**
     * 流程运行名称
     */
    private String wfpname;
    /**
     * 业务状态
     */
    private String ywzt;
    /**
     * 后续处理人员列表，包括分配定义，主要在保存后操作时使用
     */
    private List<NextUser> userList;
    /**
     * 处理意见
     */
    private String comment;
    /**
     * 意见选中结果
     */
    private String selected;
    /**
     * 跳转类型 0-直接跳转，需要流程管理人员指定处理用户
     */
    private String nodeGoType;
    /**
     * 委托者Ids,多个以;分隔
     */
    private String wUserids;
    /**
     * 委托者Names,多个以;分隔
     */
    private String wUserNames;
    /**
     * 被委托者Ids,多个以;分隔
     */
    private String hUserids;
    /**
     * 被委托者names,多个以;分隔
     */
    private String hUserNames;
    /**
     * 标题
     */
    private String title;
    /**
     * 后续处理跳转URL
     */
    private String url;
    /**
     * 流程操作 start-发起 reback-退回 rejectback-驳回 rejectback2first-驳回说明 pullback-拉回 end-结束 submit-提交
     */
    private String wfoperate;

    private String wfverid;

    /**
     * userList starts empty rather than null, so assign and callers can add to it without a null
     * check; setUserList can still put null back.
     */
    public NextInfo() {
        userList = new ArrayList<NextUser>();
    }

    /**
     * Copies the scalar fields and deep-copies each NextUser, so later changes to the source's
     * users do not reach this object. nodeGoType and wfverid are not copied and keep their current
     * values. Users are appended, not replacing existing entries, so calling assign twice
     * duplicates the list. A null info, or a source whose userList is null, throws
     * NullPointerException.
     */
    public void assign(NextInfo info) {
        this.setWfid(info.getWfid());
        this.setWfinstid(info.getWfinstid());
        this.setWfpid(info.getWfpid());
        this.setWfpname(info.getWfpname());
        this.setYwzt(info.getYwzt());
        this.setComment(info.getComment());
        this.setSelected(info.getSelected());
        this.setwUserids(info.getwUserids());
        this.setwUserNames(info.getwUserNames());
        this.sethUserids(info.gethUserids());
        this.sethUserNames(info.gethUserNames());
        this.setUrl(info.getUrl());
        this.setTitle(info.getTitle());
        this.setWfoperate(info.getWfoperate());

        // Reads the source's field directly, not through getUserList, and indexes by position, so
        // the order of users is kept.
        for (int i = 0; i < info.userList.size(); i++) {
            NextUser user = new NextUser();
            user.assign(info.userList.get(i));
            this.userList.add(user);
        }
    }

    /**
     * 流程定义ID
     * 
     * @return 流程定义ID
     */
    public String getWfid() {
        return wfid;
    }

    /**
     * 设置流程定义ID
     * 
     * @param wfid
     *            流程定义ID
     */
    public void setWfid(String wfid) {
        this.wfid = wfid;
    }

    /**
     * 流程实例ID
     * 
     * @return 流程实例ID
     */
    public String getWfinstid() {
        return wfinstid;
    }

    /**
     * 设置流程实例ID
     * 
     * @param wfinstid
     *            流程实例ID
     */
    public void setWfinstid(String wfinstid) {
        this.wfinstid = wfinstid;
    }

    /**
     * 获取后续操作人列表
     * 
     * @return 后续操作人列表
     */
    public List<NextUser> getUserList() {
        // Returns the live list, so additions by the caller change this object.
        return userList;
    }

    /**
     * 获取流程管理ID
     * 
     * @return 流程管理ID
     */
    public String getWfpid() {
        return wfpid;
    }

    /**
     * 设置流程管理ID
     * 
     * @param wfpid
     *            流程管理ID
     */
    public void setWfpid(String wfpid) {
        this.wfpid = wfpid;
    }

    /**
     * 获取流程名称
     * 
     * @return 流程名称
     */
    public String getWfpname() {
        return wfpname;
    }

    /**
     * 设置流程名称
     * 
     * @param wfpname
     *            流程名称
     */
    public void setWfpname(String wfpname) {
        this.wfpname = wfpname;
    }

    /**
     * 获取业务状态
     * 
     * @return 业务状态
     */
    public String getYwzt() {
        return ywzt;
    }

    /**
     * 设置业务状态
     * 
     * @param ywzt
     *            业务状态
     */
    public void setYwzt(String ywzt) {
        this.ywzt = ywzt;
    }

    /**
     * 设置下一步流程处理人列表
     * 
     * @param userList
     *            下一步处理人信息列表
     */
    public void setUserList(List<NextUser> userList) {
        // Stores the given list itself, not a copy, and the caller and this object then share it.
        this.userList = userList;
    }

    /**
     * 获取处理意见
     * 
     * @return 处理意见
     */
    public String getComment() {
        return comment;
    }

    /**
     * 设置处理意见
     * 
     * @param comment
     *            处理意见
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 获取选中信息结果
     * 
     * @return 选中信息结果
     */
    public String getSelected() {
        return selected;
    }

    /**
     * 设置选中信息的结果
     * 
     * @param selected
     *            选中信息的结果
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * 获取流程节点的跳转类型
     * 
     * @return nodeGoType
     */
    public String getNodeGoType() {
        return nodeGoType;
    }

    /**
     * 设置流程节点的跳转类型
     * 
     * @param nodeGoType
     *            流程节点的跳转类型
     */
    public void setNodeGoType(String nodeGoType) {
        this.nodeGoType = nodeGoType;
    }

    /**
     * 获取委托人id列表(;分隔)
     * 
     * @return wUserids
     */
    public String getwUserids() {
        return wUserids;
    }

    /**
     * 设置委托人id列表(;分隔)
     * 
     * @param wUserids
     *            委托人id列表
     */
    public void setwUserids(String wUserids) {
        this.wUserids = wUserids;
    }

    /**
     * 获取委托人name列表(;分隔)
     * 
     * @return wUserNames
     */
    public String getwUserNames() {
        return wUserNames;
    }

    /**
     * 设置委托人name列表(;分隔)
     * 
     * @param wUserNames
     *            委托人name列表(;分隔)
     */
    public void setwUserNames(String wUserNames) {
        this.wUserNames = wUserNames;
    }

    /**
     * 获取被委托人id列表(;分隔)
     * 
     * @return hUserids
     */
    public String gethUserids() {
        return hUserids;
    }

    /**
     * 设置被委托人id列表(;分隔)
     * 
     * @param hUserids
     *            被委托人id列表(;分隔)
     */
    public void sethUserids(String hUserids) {
        this.hUserids = hUserids;
    }

    /**
     * 获取被委托人name列表(;分隔)
     * 
     * @return hUserNames
     */
    public String gethUserNames() {
        return hUserNames;
    }

    /**
     * 设置被委托人name列表(;分隔)
     * 
     * @param hUserNames
     *            被委托人name列表(;分隔)
     */
    public void sethUserNames(String hUserNames) {
        this.hUserNames = hUserNames;
    }

    /**
     * 获取标题
     * 
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取URL
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置URL
     * 
     * @param url
     *            URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取流程操作
     * 
     * @return 流程操作
     */
    public String getWfoperate() {
        return wfoperate;
    }

    /**
     * 设置流程操作
     * 
     * @param wfoperate
     *            流程操作
     */
    public void setWfoperate(String wfoperate) {
        this.wfoperate = wfoperate;
    }

    /**
     * 获取标识
     * 
     * @return the wfverid
     */
    public String getWfverid() {
        return wfverid;
    }

    /**
     * 设置标识
     * 
     * @param wfverid
     *            the wfverid to set
     */
    public void setWfverid(String wfverid) {
        this.wfverid = wfverid;
    }

}
