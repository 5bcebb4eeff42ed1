/*
 * Lists FAQ issues for one tag, with pull-to-refresh and load-more. The tag arrives as JSON text
 * in the arguments and is parsed into a ChampionTag in initView, and the presenter is given that
 * tag on every load. Each load first shows a loading indicator. The presenter answers through
 * showIssues, which hides the indicator and then either replaces or appends the rows.
 */
package com.garritia.xb.ui.fragment.question;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.adapter2.FaqQuestionAdapter;
import com.garritia.xb.ui.fragment.question.presenter.QuestionListPresenter;
import com.garritia.xb.ui.fragment.question.view.QuestionListView;

import java.util.List;

public class QuestionListFragment extends RefreshAndLoadMoreFragment<Issue> implements QuestionListView {

    private RecyclerView recyclerView;
    QuestionListPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    FaqQuestionAdapter adapter;
    private String tagName;
    private ChampionTag championTag;
    private LinearLayout  emptyLayout;

    /**
     * Stores the tag's JSON text under "championTag", which is the key initView reads.
     */
    public static QuestionListFragment newInstance(String championTag) {
        QuestionListFragment instance = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("championTag", championTag);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fag_list;
    }

    private void setupRecyclerView() {
        refreshLayout = getRefreshLayout();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new FaqQuestionAdapter(getActivity());
        adapter.setLoadMoreEnabled(true);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initView(View view) {
        if(getArguments() != null) {
            tagName = getArguments().getString("championTag");
        }
        // When no arguments were set, tagName stays null, and that null is passed to
        // JsonUtils.fromJson.
        championTag = JsonUtils.fromJson(tagName, ChampionTag.class);
        emptyLayout = (LinearLayout) view.findViewById(R.id.second_code_ll);
        setupRecyclerView();
        showLoading("加载中");
        // The presenter is created after the adapter is bound, so its showIssues callback has a
        // list to fill.
        presenter = new QuestionListPresenter(this);
        presenter.loadIssues(true, championTag);
    }

    @Override
    public void showIssues(List<Issue> list, boolean isRefresh) {
        hideLoading();
        if(isRefresh) {
            // On refresh the list must be non-null because size() is called on it. An empty list
            // shows emptyLayout.
            if (list.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            setData(list);
        } else {
            addData(list);
        }
    }

    @Override
    protected void loadMore() {
        showLoading("加载中");
        presenter.loadIssues(false, championTag);
    }

    /**
     * 首页问答标签刷新列表
     */
    public void refreshData(boolean isResetAdapter) {
        // Goes through onRefresh, which shows the loading text and reloads the first page for the
        // same tag.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        showLoading("加载中");
        presenter.loadIssues(true, championTag);
    }
}
