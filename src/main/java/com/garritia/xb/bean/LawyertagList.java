/*
 * The list starts empty on a new instance and is returned as is, so callers that add or remove
 * tags change this object's own list.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 律师标签列表
 */
public class LawyertagList implements Serializable {
    private List<LawyerTag> lawyerTagList = new ArrayList<>();

    public List<LawyerTag> getLawyerTagList() {
        return lawyerTagList;
    }

    /** 评价标签的列表, 与 getLawyerTagList 是同一个 */
    public List<LawyerTag> getLawTagList() {
        return lawyerTagList;
    }
}
