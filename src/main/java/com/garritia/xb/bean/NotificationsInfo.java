/*
 * Not Serializable, unlike its NotificationMsg rows, so only the rows can go through Java
 * serialization.
 */
package com.garritia.xb.bean;

import java.util.List;

/**
 * 系统通知的一页
 */
public class NotificationsInfo {

    private long pageTime;
    private List<NotificationMsg> messageList;

    public long getPageTime() {
        return pageTime;
    }

    public List<NotificationMsg> getMessageList() {
        return messageList;
    }
}
