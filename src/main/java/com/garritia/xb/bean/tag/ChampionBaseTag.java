/*
 * Wraps the category list, where each entry is a category together with its subcategories. The
 * setter stores the given list reference without copying it, so later changes to that list show
 * through.
 */
package com.garritia.xb.bean.tag;

import java.io.Serializable;
import java.util.List;

/**
 * 分类标签列表: 每项是一个分类和它的下级分类
 */
public class ChampionBaseTag implements Serializable {
    private List<ChampionBaseSecondTag> classifyTagMainPageList;

    public List<ChampionBaseSecondTag> getClassifyTagMainPageList() {
        return classifyTagMainPageList;
    }

    public void setClassifyTagMainPageList(List<ChampionBaseSecondTag> classifyTagMainPageList) {
        this.classifyTagMainPageList = classifyTagMainPageList;
    }
}
