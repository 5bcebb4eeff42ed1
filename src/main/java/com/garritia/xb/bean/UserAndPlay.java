/*
 * Carries search results in two roles. As a response, the user, issue and audio/video lists, the
 * two totals and pageTime are read through getters only, since nothing in this class writes them.
 * As a display row, the setters fill type, one user, issue or media item, and the two "more"
 * flags. A row object leaves the response fields null or zero, and a response object leaves the
 * row fields unset.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果: 作为应答时带用户, 问题和音视频列表; 作为一行时 type 1 用户标题, 2 问题标题, 3 用户,
 * 4 问题或音视频, 5 专家, 6 问题
 */
public class UserAndPlay implements Serializable {
    /**
     * Response fields have no setters here, so code never changes them after the object is
     * populated.
     */
    private List<User> userList;
    private List<Issue> issueList;
    private List<Media> avList;
    private int userTotal;
    private int issueTotal;
    private long pageTime;

    /**
     * Row kind; the class does not check that the matching user, issue or media field is filled
     * for the chosen type.
     */
    private int type;
    private User user;
    private Issue issue;
    private Media media;
    /**
     * The two flags are independent, so a row can show both, either or neither "more" link.
     */
    private boolean userMoreShow;
    private boolean AVMoreShow;

    public List<User> getUserList() {
        return userList;
    }

    public List<Issue> getIssueList() {
        return issueList;
    }

    public List<Media> getAvList() {
        return avList;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public int getIssueTotal() {
        return issueTotal;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public boolean isUserMoreShow() {
        return userMoreShow;
    }

    public void setUserMoreShow(boolean userMoreShow) {
        this.userMoreShow = userMoreShow;
    }

    public boolean isAVMoreShow() {
        return AVMoreShow;
    }

    public void setAVMoreShow(boolean AVMoreShow) {
        this.AVMoreShow = AVMoreShow;
    }
}
