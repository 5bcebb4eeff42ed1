/*
 * Holds one income or expenditure record as a serializable bean with plain setters. Getters return
 * every field as stored except the two amounts: getMoney and getFrozen divide their stored values
 * by 100 on every read. The isFirst and isLast flags come from no record data and change only
 * through setFirst and setLast.
 */
package com.garritia.xb.bean.account;

import java.io.Serializable;

public class IncomeAndExpenditure implements Serializable {

    private int arId;
    private long uId;
    private int professionId;
    private String professionName;
    private int recordType;
    private String recordName;
    /**
     * Kept in whatever unit the setter receives; getMoney scales it on read, so the stored and
     * returned values differ by a factor of 100.
     */
    private double money;
    /**
     * Scaled the same way as money, through getFrozen.
     */
    private double frozen;
    private int orderId;
    private int status;
    private long created;
    private int updated;
    private int moneyType;
    private int minute;
    private String tagName;
    private int tagId;

    /**
     * Defaults to false; only setFirst and setLast change these two flags, and nothing else in the
     * class reads them.
     */
    private boolean isFirst;
    private boolean isLast;

    public int getArId() {
        return arId;
    }

    public void setArId(int arId) {
        this.arId = arId;
    }

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    /**
     * Divides on each call rather than at set time. For example, a stored 1999 is returned as
     * 19.99. A caller that passes 19.99 to setMoney gets 0.1999 back, so setter input must already
     * be in the stored unit.
     */
    public double getMoney() {
        return money/100.0;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Same scaling as getMoney: a stored 500 is returned as 5.0.
     */
    public double getFrozen() {
        return frozen/100.0;
    }

    public void setFrozen(double frozen) {
        this.frozen = frozen;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Assigns the isFirst field, so the flag is exposed through isFirst/setFirst rather than
     * through getter and setter names that include "is".
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
