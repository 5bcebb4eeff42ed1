/*
 * Pairs a page title with the list of Issue entries shown under it; both are stored and returned
 * as given, with no copy or null check.
 */
package com.garritia.xb.bean.main;

import com.garritia.xb.bean.Issue;

import java.util.List;

public class FragmentPageInfo {
    private String pageTitle;
    private List<Issue> issueList;

    public List<Issue> getIssueList() {
        return issueList;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setIssueList(List<Issue> issueList) {
        this.issueList = issueList;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
