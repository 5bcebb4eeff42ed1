/*
 * Callbacks for the detail screen: answer posted, merged rows with a refresh flag, and error text.
 */
package com.garritia.xb.ui.acty.question.view;

import com.garritia.xb.bean.question.QuestionInfo;

import java.util.List;

public interface QuestionDetailView {

    void onAnswerPosted();

    void showQuestions(List<QuestionInfo> questions,boolean isRefresh);

    void showError(String error);
}
