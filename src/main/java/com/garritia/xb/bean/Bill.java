/*
 * Read-only bill record with no setters. duration and totalOrderDuration are both in seconds but
 * differ in type, int versus long, so compare them as longs. created is a long whose unit this
 * class does not fix.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 一次咨询的账单
 */
public class Bill implements Serializable {
    private long billId;
    /** 计费时长, 秒 */
    private int duration;
    /** 通话总时长, 秒 */
    private long totalOrderDuration;
    /** 对方的名字 */
    private String nickName;
    private long created;

    public long getBillId() {
        return billId;
    }

    public int getDuration() {
        return duration;
    }

    public long getTotalOrderDuration() {
        return totalOrderDuration;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreated() {
        return created;
    }
}
