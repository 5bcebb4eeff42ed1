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
}
