/*
 * List row that can be filled from data or adjusted locally. type and unReadCount have setters,
 * while content and created have only getters.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 通知列表的一行: type 0 未接直连提示(unReadCount), 1 系统通知, 2 没有通知时的占位
 */
public class NotificationMsg implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading stored rows after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private int unReadCount;
    private String content;
    /** 毫秒 */
    private long created;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }
}
