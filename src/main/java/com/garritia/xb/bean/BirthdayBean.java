/*
 * Age-range option for a pick list. The label is fixed when the object is built, and select starts
 * false until setSelect changes it as the user chooses.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 年龄层次选项
 */
public class BirthdayBean implements Serializable {
    private String content;
    private boolean select;

    public BirthdayBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
