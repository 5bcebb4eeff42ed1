/*
 * Holds one page of issue-list data together with a type123 code whose values the TYPE_ constants
 * name. The data covers a single Issue, a list of Issues, news feeds, paging values and a
 * red-packet flag.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IssueList implements Serializable {

    /**
     * Declared out of numeric order, but together they cover 1 to 6 exactly once each, matching
     * the codes listed on type123.
     */
    public static final int TYPE_LIST_NORMAL = 1;//普通
    public static final int TYPE_LIST_LAWYER = 4;//请律师的列表
    public static final int TYPE_LIST_HEARD = 3;//列表的头部标题
    public static final int TYPE_BANNER = 2; //菜单
    public static final int TYPE_EMPTY = 5; //没有
    public static final int TYPE_LIST_HEARD_TWO = 6; // 列表头部菜单


    /**
     * Defaults to 0, the documented no-red-packet value, when the source omits it.
     */
    private int isHasRed; // 是否包含红包 0 不有 1 含有
    private String content;
    private int pageNum;
    /**
     * Stored as given alongside pageNum; no paging logic lives in this class.
     */
    private long pageTime;
    private int totalCount;

    /**
     * An unset value reads 0, which falls outside every TYPE_ constant, so code that switches on
     * this field sees none of the listed cases.
     */
    private int type123;//1是普通状态，2是菜单，3是列表的头部，4是请律师的列表，5是没有，6是列表头部菜单

    private Issue issue;
    private ArrayList<Issue> issueList;
    private List<NewsFeed> newsFeedList;

    public String getContent() {
        return content;
    }

    public int getIsHasRed() {
        return isHasRed;
    }

    public Issue getIssue() {
        return issue;
    }

    public ArrayList<Issue> getIssueList() {
        return issueList;
    }

    public List<NewsFeed> getNewsFeedList() {
        return newsFeedList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType123() {
        return type123;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsHasRed(int isHasRed) {
        this.isHasRed = isHasRed;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setIssueList(ArrayList<Issue> issueList) {
        this.issueList = issueList;
    }

    public void setNewsFeedList(List<NewsFeed> newsFeedList) {
        this.newsFeedList = newsFeedList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType123(int type123) {
        this.type123 = type123;
    }
}
