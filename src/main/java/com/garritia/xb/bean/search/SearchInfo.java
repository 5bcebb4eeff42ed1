/*
 * Wraps one page of Search records together with paging counters, and the list is stored and
 * returned by reference, so changes made through either side are seen by both.
 */
package com.garritia.xb.bean.search;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable{

    /**
     * Stays null until setHotSearchList is called, so callers iterating it must check for that.
     */
    private List<Search> hotSearchList;

    private int pageNum;

    private long pageTime;

    private int totalCount;

    public List<Search> getHotSearchList() {
        return hotSearchList;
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

    public void setHotSearchList(List<Search> hotSearchList) {
        this.hotSearchList = hotSearchList;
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
