/*
 * Mutable draft record with a getter and setter for each of its four fields. Each id is kept apart
 * from its name, so setting tagId does not update tagName. Callers must set an id and its name
 * together to keep them consistent.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 草稿里保存的问题分类: 二级分类 tagId/tagName, 三级分类 lawTagId/lawTag
 */
public class SaveLawyerInfo implements Serializable {
    private int tagId;
    private String tagName;
    private int lawTagId;
    private String lawTag;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getLawTagId() {
        return lawTagId;
    }

    public void setLawTagId(int lawTagId) {
        this.lawTagId = lawTagId;
    }

    public String getLawTag() {
        return lawTag;
    }

    public void setLawTag(String lawTag) {
        this.lawTag = lawTag;
    }
}
