/*
 * Serializable bean that holds a message's title, body text and recipient user id, each a String
 * with a plain getter and setter.
 */
package com.galnonor.common.message.persistent;

import java.io.Serializable;

/**
 * 消息（标题、内容、接收人）
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String body;
    private String userid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
