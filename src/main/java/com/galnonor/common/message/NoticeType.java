package com.galnonor.common.message;

/**
 * 通知方式
 */
public enum NoticeType {
    /** 不通知 */
    NONE,
    /** 系统内通知 */
    GAVEL
}
