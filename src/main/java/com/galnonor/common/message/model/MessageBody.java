/*
 * Serializable carrier for one queued message. It groups routing data (id, kind, notice mode,
 * recipient and sender), the title and content, a flag for writing an event after handling, and
 * slots for a handling log and an error text. Every field is a String, an enum or a boolean, so
 * Java serialization of the whole body needs no extra types.
 */
package com.galnonor.common.message.model;

import com.galnonor.common.message.MessageType;
import com.galnonor.common.message.NoticeType;

import java.io.Serializable;

/**
 * 队列中传递的消息体（经Redis传递时按Java序列化）
 */
public class MessageBody implements Serializable {
    /**
     * Fixed so that bodies already written to a queue still deserialize after compatible edits to
     * this class; changing it makes those stored bodies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 消息ID */
    private String id;
    /** 消息类型 */
    private MessageType type;
    /** 通知方式 */
    private NoticeType noticeType;
    /** 接收人 */
    private String userid;
    /** 发送人编码 */
    private String srcUserid;
    /** 发送人姓名 */
    private String srcUserName;
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 处理后是否写消息事件 */
    private boolean writeEvent;
    /** 处理日志 */
    private String log;
    /** 错误信息 */
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Enum fields serialize by constant name, so renaming a MessageType or NoticeType constant
     * breaks reading bodies that were queued under the old name.
     */
    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public NoticeType getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(NoticeType noticeType) {
        this.noticeType = noticeType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSrcUserid() {
        return srcUserid;
    }

    public void setSrcUserid(String srcUserid) {
        this.srcUserid = srcUserid;
    }

    public String getSrcUserName() {
        return srcUserName;
    }

    public void setSrcUserName(String srcUserName) {
        this.srcUserName = srcUserName;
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

    public boolean isWriteEvent() {
        return writeEvent;
    }

    public void setWriteEvent(boolean writeEvent) {
        this.writeEvent = writeEvent;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
