/*
 * Tag with a fixed id and name, plus a selection flag that callers toggle through setIsSelect
 * while picking tags.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 律师标签(认证领域或评价标签)
 */
public class LawyerTag implements Serializable {
    private int tagId;
    private String tagName;
    private boolean isSelect;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
