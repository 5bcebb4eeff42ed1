/*
 * Read-only record with no setters. status is an int, while callTime and created are longs.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 一次未接通的直连: 呼叫人、状态(0 未读)、通话时长(秒)、时间(毫秒)
 */
public class RecordList implements Serializable {

    private User user;
    private int status;
    private long callTime;
    private long created;

    public User getUser() {
        return user;
    }

    public int getStatus() {
        return status;
    }

    public long getCallTime() {
        return callTime;
    }

    public long getCreated() {
        return created;
    }
}
