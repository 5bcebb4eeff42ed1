/*
 * Describes one category tag: id, name, image, the id of its parent second-level category and a
 * selection flag. The selection state lives on the tag object itself, so one instance shared by
 * two lists shows the same selection in both. Apart from tagImage, every field has a setter.
 */
package com.garritia.xb.bean.tag;

import java.io.Serializable;

/**
 * 分类标签: 二级或三级分类
 */
public class ChampionTag implements Serializable {
    private int tagId;
    private String tagName;
    private String tagImage;
    // 所属的二级分类id ("其他"页签用)
    private int secondTagId;
    private boolean select;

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

    public String getTagImage() {
        return tagImage;
    }

    public int getSecondTagId() {
        return secondTagId;
    }

    public void setSecondTagId(int secondTagId) {
        this.secondTagId = secondTagId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
