package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专家(律师,义工)
 */
public class LawyerInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps LawyerInfo objects serialized earlier readable after
     * compatible field changes. Altering it breaks reading them.
     */
    private static final long serialVersionUID = 6868444404861282012L;
    private int totalCount;//数据条数
    private int pageNum;//页码
    private long pageTime;//分页时间
    /**
     * This field is package-private, so any class in com.garritia.xb.bean can read or replace the
     * list directly without the accessors.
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
