/*
 * Holds one page of invite transaction records. pageNum, totalCount and pageTime describe the
 * page, and fxTransactionRecordList carries the Invite entries.
 */
package com.garritia.xb.bean.invite;

import java.util.ArrayList;

public class BaseInvite {
    private int pageNum;
    private int totalCount;
    private long pageTime;
    private ArrayList<Invite> fxTransactionRecordList;

    /**
     * Returns the stored list, not a copy, and returns null if it was never set.
     */
    public ArrayList<Invite> getFxTransactionRecordList() {
        return fxTransactionRecordList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setFxTransactionRecordList(ArrayList<Invite> fxTransactionRecordList) {
        this.fxTransactionRecordList = fxTransactionRecordList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
