/*
 * Bundles a paged dealer response. It holds two DealerInfo objects (fxUser and fxUserAccount), two
 * cash totals, and a list of DealerListInfo groups, each of which carries its own DealerInfo list.
 * The two cash totals are stored raw and divided by 100 when read. Every other member is a plain
 * getter or setter.
 */
package com.garritia.xb.bean.dealer;

import java.io.Serializable;
import java.util.List;

public class DealerBaseInfo implements Serializable{

    private int pageNum;
    private long pageTime;
    private int totalCount;
    /**
     * Same DealerInfo type as fxUserAccount. Which of DealerInfo's profile or account fields are
     * filled depends on the data set into each.
     */
    private DealerInfo fxUser;
    /**
     * Stored in the unit the setter receives; both amount getters divide by 100 in float
     * arithmetic.
     */
    private float cashOrderTotalAmount;
    private float untreatedCashOrderAmount;
    private DealerInfo fxUserAccount;
    /**
     * Each element groups dealers under one time value, so this is a two-level list rather than a
     * flat one.
     */
    private List<DealerListInfo> fxUserShowList;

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

    public DealerInfo getFxUser() {
        return fxUser;
    }

    public void setFxUser(DealerInfo fxUser) {
        this.fxUser = fxUser;
    }

    /**
     * A stored 12345 reads as 123.45, subject to float rounding. Setting 123.45 would read back as
     * about 1.2345.
     */
    public float getCashOrderTotalAmount() {
        return cashOrderTotalAmount/100;
    }

    public void setCashOrderTotalAmount(float cashOrderTotalAmount) {
        this.cashOrderTotalAmount = cashOrderTotalAmount;
    }

    public float getUntreatedCashOrderAmount() {
        return untreatedCashOrderAmount/100;
    }

    public void setUntreatedCashOrderAmount(float untreatedCashOrderAmount) {
        this.untreatedCashOrderAmount = untreatedCashOrderAmount;
    }

    public DealerInfo getFxUserAccount() {
        return fxUserAccount;
    }

    public void setFxUserAccount(DealerInfo fxUserAccount) {
        this.fxUserAccount = fxUserAccount;
    }

    public List<DealerListInfo> getFxUserShowList() {
        return fxUserShowList;
    }

    public void setFxUserShowList(List<DealerListInfo> fxUserShowList) {
        this.fxUserShowList = fxUserShowList;
    }
}
