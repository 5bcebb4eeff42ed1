/*
 * Wraps either a transaction record or an Income object under an integer type tag. Nothing here
 * ties the tag to which of the two fields is filled, or requires that only one of them is set.
 */
package com.garritia.xb.bean.account;

import com.garritia.xb.bean.Income;

public class IncomeAndExpenditureBaseInfo {
    /**
     * Values meant for type; setType accepts any int and does not check against these.
     */
    public static final int TYPE_ACCOUNT_HEAD = 1;
    public static final int TYPE_ACCOUNT = 2;
    /**
     * Package-private, so same-package code can write it directly. It starts at 0, which matches
     * neither constant until set.
     */
    int type;
    private IncomeAndExpenditure incomeAndExpenditure;
    private Income income;

    public Income getIncome() {
        return income;
    }

    public void setIncome(Income income) {
        this.income = income;
    }

    public IncomeAndExpenditure getIncomeAndExpenditure() {
        return incomeAndExpenditure;
    }

    public void setIncomeAndExpenditure(IncomeAndExpenditure incomeAndExpenditure) {
        this.incomeAndExpenditure = incomeAndExpenditure;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
