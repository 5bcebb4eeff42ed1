/*
 * Receives a page of issues, flagged as a refresh or a further page.
 */
package com.garritia.xb.ui.acty.question.view;

import com.garritia.xb.bean.Issue;

import java.util.List;

public interface IssueListView {

    void showIssues(List<Issue> issueList, boolean isRefresh);
}
