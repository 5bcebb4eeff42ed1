/*
 * Read-only account figures; only the two money getters transform their fields.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 账户: 余额和累计收入(用户资料里以元为单位, 这里以分交出), 剩余咨询分钟数
 */
public class Income implements Serializable {
    private double balance;
    private double incomeTotal;
    private int minute;

    /**
     * Multiplies by 100 and rounds, so 12.34 gives 1234.0 even when the floating product falls
     * just below 1234.
     */
    public double getBalance() {
        return Math.round(balance * 100);
    }

    public double getIncomeTotal() {
        return Math.round(incomeTotal * 100);
    }

    public int getMinute() {
        return minute;
    }
}
