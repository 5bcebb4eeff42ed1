package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 账户: 余额和累计收入以分为单位, 另有剩余咨询分钟数
 */
public class Income implements Serializable {
    private double balance;
    private double incomeTotal;
    private int minute;

    public double getBalance() {
        return balance;
    }

    public double getIncomeTotal() {
        return incomeTotal;
    }

    public int getMinute() {
        return minute;
    }
}
