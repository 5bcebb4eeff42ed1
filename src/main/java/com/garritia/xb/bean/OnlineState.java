/*
 * Read-only slot identified by osId. Its start and end are ints stored as received, with no
 * setters.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 自定义在线的一个时段, 单位是点(0-24)
 */
public class OnlineState implements Serializable {
    private long osId;
    private int startTime;
    private int endTime;

    public long getOsId() {
        return osId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
