/*
 * Row model for the home page that can also be cached through Java serialization. The fragments
 * list is transient, so setFragments copies each fragment's issue string into pageIssues.
 * getFragments then rebuilds the fragments lazily from pageIssues after the object is read back.
 * pageIssues has no setter of its own, so pages survive caching only when they were stored through
 * setFragments.
 */
package com.garritia.xb.bean;

import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.fragment.MainPageFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的一行: type 1/2 是分类标签, 3 是热门问题分页, 10 是专家。
 * 分页的 fragment 不能序列化, 缓存里只存各页的问题 (JSON), 读出后按它重新建页
 */
public class MainInfo implements Serializable {
    private int type;
    private boolean first;
    private User championUser;
    private ChampionTag championTag;
    private List<ChampionTag> championTagList;
    private List<String> pageTitle;
    private List<String> pageIssues;
    /**
     * Dropped by Java serialization, so it is null after reading back, and getFragments must
     * rebuild it.
     */
    private transient List<MainPageFragment> fragments;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public User getChampionUser() {
        return championUser;
    }

    public void setChampionUser(User championUser) {
        this.championUser = championUser;
    }

    public ChampionTag getChampionTag() {
        return championTag;
    }

    public void setChampionTag(ChampionTag championTag) {
        this.championTag = championTag;
    }

    public List<ChampionTag> getChampionTagList() {
        return championTagList;
    }

    public void setChampionTagList(List<ChampionTag> championTagList) {
        this.championTagList = championTagList;
    }

    public List<String> getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(List<String> pageTitle) {
        this.pageTitle = pageTitle;
    }

    public List<MainPageFragment> getFragments() {
        // Rebuilds only when no list is held and pageIssues exists; with both null it returns
        // null. Each stored string becomes one new fragment, in the same order, so three strings
        // give three pages.
        if (fragments == null && pageIssues != null) {
            fragments = new ArrayList<>();
            for (String issues : pageIssues) {
                fragments.add(MainPageFragment.newInstance(issues));
            }
        }
        return fragments;
    }

    public void setFragments(List<MainPageFragment> fragments) {
        this.fragments = fragments;
        // Replaces pageIssues wholesale, so a shorter fragment list drops earlier page strings. A
        // null list throws NullPointerException in the loop below.
        pageIssues = new ArrayList<>();
        for (MainPageFragment fragment : fragments) {
            // Each fragment must have an arguments Bundle, or this line throws
            // NullPointerException. The string read here is what getFragments later hands back to
            // MainPageFragment.newInstance.
            pageIssues.add(fragment.getArguments().getString("Issue"));
        }
    }
}
