/*
 * Holds one reservation order: its order and conversation ids, a numeric status with a text state,
 * the remaining minutes, timestamps from creation through payment, settlement and finish, and an
 * alert message. Every setter stores its value exactly as given, with no checks, so negative
 * minutes or zero timestamps are kept as they are.
 */
package com.garritia.xb.bean.reservation;

import java.io.Serializable;

/**
 * 预约订单(直联时长包)
 */
public class BillOrderInfo implements Serializable {

    private long orderId;
    private long groupId;
    /**
     * status is numeric and currentState is text; each setter changes only its own field, so the
     * two can disagree.
     */
    private int status;
    private String currentState;
    /**
     * Whole minutes only, so any fraction is dropped or rounded by whoever sets the value.
     */
    private int minuteBalance;
    private long effectiveEndTime;
    private long appointmentWaitTime;
    private long appointmentPayTime;
    /**
     * hasComment and settlementStatus are ints rather than booleans, so any value is stored and
     * callers decide which values count.
     */
    private int hasComment;
    private int settlementStatus;
    /**
     * settlementTime and actualSettlementTime are set separately, so setting one leaves the other
     * unchanged.
     */
    private long settlementTime;
    private long actualSettlementTime;
    private long finishTime;
    private long created;
    /**
     * Defaults to null when never set.
     */
    private String alertMessage;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public int getMinuteBalance() {
        return minuteBalance;
    }

    public void setMinuteBalance(int minuteBalance) {
        this.minuteBalance = minuteBalance;
    }

    public long getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(long effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public long getAppointmentWaitTime() {
        return appointmentWaitTime;
    }

    public void setAppointmentWaitTime(long appointmentWaitTime) {
        this.appointmentWaitTime = appointmentWaitTime;
    }

    public long getAppointmentPayTime() {
        return appointmentPayTime;
    }

    public void setAppointmentPayTime(long appointmentPayTime) {
        this.appointmentPayTime = appointmentPayTime;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public long getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public long getActualSettlementTime() {
        return actualSettlementTime;
    }

    public void setActualSettlementTime(long actualSettlementTime) {
        this.actualSettlementTime = actualSettlementTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }
}
