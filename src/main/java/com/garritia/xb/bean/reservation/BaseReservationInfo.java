/*
 * One page of reservations with no setters. Nothing here replaces a missing list with an empty
 * one, so the list may be null.
 */
package com.garritia.xb.bean.reservation;

import java.io.Serializable;
import java.util.List;

/**
 * 我的预约的一页, pageTime 随下一页的请求带回
 */
public class BaseReservationInfo implements Serializable {
    private long pageTime;
    private List<ReservationInfo> messageList;

    public long getPageTime() {
        return pageTime;
    }

    public List<ReservationInfo> getMessageList() {
        return messageList;
    }
}
