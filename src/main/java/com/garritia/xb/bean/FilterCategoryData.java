/*
 * Filter option whose name is fixed and whose selection flag callers flip with setIsSelect. The
 * boolean getter is named getIsSelect, not isSelect.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 筛选分类项
 */
public class FilterCategoryData implements Serializable {
    private String name;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
