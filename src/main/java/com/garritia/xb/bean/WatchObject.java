/*
 * Read-only holder for a live stream's viewer count; nothing here sets it.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 直播的观看人数
 */
public class WatchObject implements Serializable {
    private int watchPeopleNum;

    public int getWatchPeopleNum() {
        return watchPeopleNum;
    }
}
