/*
 * Holds one page of a User list with its pageNum, pageTime and totalCount, in the same paging
 * shape as the other list beans here.
 */
package com.garritia.xb.bean.main;

import com.garritia.xb.bean.User;

import java.io.Serializable;
import java.util.List;

public class ChampionListInfo implements Serializable {
    private static final long serialVersionUID = 6868444404861282012L;

    private int pageNum;
    private long pageTime;
    private int totalCount;
    /**
     * This field is package-private, so classes in this package can read or replace the list
     * directly without going through the setter.
     */
    List<User> lawyerList;


    public List<User> getLawyerList() {
        return lawyerList;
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

    public void setLawyerList(List<User> lawyerList) {
        this.lawyerList = lawyerList;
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
