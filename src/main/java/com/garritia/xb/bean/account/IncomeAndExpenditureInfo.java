/*
 * Carries one page of transaction records together with its paging values. Page number, page time
 * and total count are stored and returned unchanged, with no check that they agree with the list's
 * size.
 */
package com.garritia.xb.bean.account;

import java.util.ArrayList;

public class IncomeAndExpenditureInfo {

    private int pageNum;
    private long pageTime;
    private int totalCount;
    /**
     * Stored and returned as the same list reference. It stays null until setTransactionRecordList
     * is called.
     */
    private ArrayList<IncomeAndExpenditure> transactionRecordList;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<IncomeAndExpenditure> getTransactionRecordList() {
        return transactionRecordList;
    }

    public void setTransactionRecordList(ArrayList<IncomeAndExpenditure> transactionRecordList) {
        this.transactionRecordList = transactionRecordList;
    }

}
