/*
 * Selectable amount cell: money and other are set by the constructor, and select starts false.
 * money has a setter while other does not, so a cell keeps its custom-or-fixed role while its
 * amount may change.
 */
package com.garritia.xb.bean;

/**
 * 提问时可选的诚意金额(元), other 为自定义金额那一格
 */
public class MoneyOfQuestion {
    private int money;
    private boolean select;
    private boolean other;

    public MoneyOfQuestion(int money, boolean other) {
        this.money = money;
        this.other = other;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isOther() {
        return other;
    }
}
