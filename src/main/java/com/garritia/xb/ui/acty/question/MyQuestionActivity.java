/*
 * Shows the signed-in user's own questions as a paged list and lets them publish a new one.
 * initView builds the title bar, empty placeholder, presenter and adapter, then requests the first
 * page. IssueListPresenter answers through showIssues, where isRefresh decides whether the list is
 * replaced or appended to. loadData and loadMore differ only in the flag they pass to loadIssues.
 * Returning from PublishQuestionActy with RESULT_OK under request code 8094 reloads from the first
 * page.
 */
package com.garritia.xb.ui.acty.question;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.PublishQuestionActy;
import com.garritia.xb.ui.acty.question.presenter.IssueListPresenter;
import com.garritia.xb.ui.acty.question.view.IssueListView;
import com.garritia.xb.ui.adapter2.MyQuestionAdapter;

import java.util.List;

/**
 * 问答列表界面
 */

public class MyQuestionActivity extends BaseActivity implements IssueListView {
    private TextView rightText;
    private LinearLayout emptyView;

    private ACache cache;

    IssueListPresenter presenter;
    private TextView questionButton;

    //设置适配器
    private void setupAdapter() {
        MyQuestionAdapter myQuestionAdapter = new MyQuestionAdapter(this, 1);
        // Load-more is on, so scrolling to the end asks the presenter for the next page.
        myQuestionAdapter.setLoadMoreEnabled(true);
        this.setAdapter(myQuestionAdapter);
    }

    //初始化缓存
    private void initCache() {
        cache = ACache.get(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_my_question_new;
    }

    @Override
    public void showIssues(List<Issue> list, boolean isRefresh) {
        // Every path that asks the presenter for data first opens the progress dialog, so it is
        // closed here before the list changes.
        dismissInteractingProgressDialog();
        // Only a refresh updates the placeholder: an empty first page shows it, and a non-empty
        // one hides it. An empty later page is simply appended, so the placeholder keeps its
        // current state.
        if (isRefresh) {
            if (list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            setData(list);
        } else {
            addData(list);
        }
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.add_user_style_submit), getResources().getString(R.string.my_question));
        rightText = (TextView) findViewById(R.id.tb_right_text);
        Drawable rightImg = getResources().getDrawable(R.drawable.pub_question_img);
        rightText.setCompoundDrawablesWithIntrinsicBounds(rightImg, null, null, null);
        rightText.setTextColor(getResources().getColor(R.color.xb_main_color));

        emptyView = (LinearLayout) findViewById(R.id.empty_view_for_question);
        // The presenter must exist before loadData runs at the end of initView, because loadData
        // calls it straight away.
        presenter = new IssueListPresenter(this);

        questionButton = (TextView) findViewById(R.id.question_btn);

        initCache();
        setupAdapter();
        loadData();
        questionButton.setOnClickListener(this);
    }

    @Override
    public void loadMore() {
        showInteractingProgressDialog();
        presenter.loadIssues(false);
    }

    @Override
    protected void loadData() {
        showInteractingProgressDialog();
        presenter.loadIssues(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8094 is the request code passed in onClick. A cancelled publish returns a different
        // result code, so the list is left untouched.
        if (requestCode == 8094 && resultCode == RESULT_OK) {
            showInteractingProgressDialog();
            presenter.loadIssues(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivity();
                break;
            // The title bar's right text and the in-page question button share one action: opening
            // the publish screen for a result.
            case R.id.tb_right_text:
            case R.id.question_btn://发起提问
                startActivityForResult(new Intent(this, PublishQuestionActy.class), 8094);
                break;
        }
    }
}
