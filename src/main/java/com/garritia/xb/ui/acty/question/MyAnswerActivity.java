/*
 * Lists the issues the user has answered, fetched through IssueListPresenter. Load-more is turned
 * off, so a single refreshed list is shown. loadData shows a progress dialog and asks for a
 * refresh; showIssues dismisses the dialog, toggles the empty view and replaces the adapter data.
 */
package com.garritia.xb.ui.acty.question;

import android.view.View;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.question.presenter.IssueListPresenter;
import com.garritia.xb.ui.acty.question.view.IssueListView;
import com.garritia.xb.ui.adapter2.MyQuestionAdapter;

import java.util.List;

/**
 * 我的回答: 专家回答过的问题, 带提问人; 点一行看问题详情
 */
public class MyAnswerActivity extends BaseActivity implements IssueListView {

    private View emptyView;
    private IssueListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_my_answer;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.my_answer));
        emptyView = findViewById(R.id.empty_view);
        MyQuestionAdapter adapter = new MyQuestionAdapter(this, 0);
        // With load-more off, every result comes from a refresh request.
        adapter.setLoadMoreEnabled(false);
        setAdapter(adapter);
        presenter = new IssueListPresenter(this);
        loadData();
    }

    @Override
    protected void loadData() {
        showInteractingProgressDialog();
        presenter.loadIssues(true);
    }

    @Override
    public void showIssues(List<Issue> list, boolean isRefresh) {
        dismissInteractingProgressDialog();
        // An empty result shows emptyView, and setData still receives the empty list.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        setData(list);
    }
}
