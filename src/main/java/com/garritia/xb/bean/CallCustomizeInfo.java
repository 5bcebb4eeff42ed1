package com.garritia.xb.bean;

/**
 * 通话页的附加信息(随 isAfterSale 以 JSON 传给通话页): isAfterSale 1 为售后通话
 */
public class CallCustomizeInfo {

    private int isAfterSale;

    public CallCustomizeInfo(int isAfterSale) {
        this.isAfterSale = isAfterSale;
    }

    public int getIsAfterSale() {
        return isAfterSale;
    }
}
