/*
 * Pairs a single ChampionTag with a list of ChampionTag values, both plain serializable fields set
 * and read through accessors, with no check that the single tag appears in the list.
 */
package com.garritia.xb.bean.tag;

import java.io.Serializable;
import java.util.List;

public class ChampionBaseSecondTag implements Serializable{
    private ChampionTag classifyTag;
    private List<ChampionTag> classifyTagList;

    public ChampionTag getClassifyTag() {
        return classifyTag;
    }

    public List<ChampionTag> getClassifyTagList() {
        return classifyTagList;
    }

    public void setClassifyTag(ChampionTag classifyTag) {
        this.classifyTag = classifyTag;
    }

    public void setClassifyTagList(List<ChampionTag> classifyTagList) {
        this.classifyTagList = classifyTagList;
    }
}
