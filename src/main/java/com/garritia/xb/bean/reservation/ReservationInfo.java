/*
 * One row of the reservation list: the other party, the order, the id of the latest bill and the
 * shared conversation. Every field is read-only here. The conversation id can only be read through
 * getGroup(), which this class never creates, so check it for null first.
 */
package com.garritia.xb.bean.reservation;

import com.garritia.xb.bean.User;

import java.io.Serializable;

/**
 * 我的预约列表的一行: 对方、预约订单、最近一次通话的账单和会话
 */
public class ReservationInfo implements Serializable {
    private User user;
    private BillOrderInfo billOrder;
    private int latestBillId;
    private Group group;

    public User getUser() {
        return user;
    }

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public int getLatestBillId() {
        return latestBillId;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * 双方的会话
     */
    public static class Group implements Serializable {
        private long groupId;

        public long getGroupId() {
            return groupId;
        }
    }
}
