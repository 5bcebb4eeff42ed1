/*
 * Receives each loaded page of questions and whether it came from a refresh.
 */
package com.garritia.xb.ui.fragment.question.view;

import com.garritia.xb.bean.Issue;

import java.util.List;

public interface QuestionListView {

    void showIssues(List<Issue> issues, boolean refresh);
}
