/*
 * Enum that gives each message kind a fixed string id and a display name; nothing here looks up a
 * constant by its id.
 */
package com.galnonor.common.message;

/**
 * 消息类型
 */
public enum MessageType {
    USERDEFINE("0", "自定义消息"),
    WORKFLOW("1", "工作流消息");

    private final String id;
    private final String name;

    MessageType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
