/*
 * Shows a refreshable, pageable list of users filtered by a JSON condition string passed in the
 * arguments. initView parses the condition, builds the list adapter and a ChampionListPresenter,
 * then requests the first page. Pull-to-refresh and load-more ask the presenter again with the
 * same parsed condition. The presenter calls back showUsers, which replaces the list on refresh
 * and appends on load-more, or showMessage, which only hides the loading indicator.
 */
package com.garritia.xb.ui.fragment.championlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.championlist.ChampionConditionInfo;
import com.garritia.xb.ui.adapter.championlist.ChampionListAdapter;
import com.garritia.xb.ui.fragment.championlist.presenter.ChampionListPresenter;
import com.garritia.xb.ui.fragment.championlist.view.ChampionListView;

import java.util.List;

public class ChampionListFragment extends RefreshAndLoadMoreFragment<User> implements ChampionListView {

    ChampionListPresenter presenter;

    ChampionListAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 筛选条件
     */
    private String condition;
    /**
     * Parsed once in initView and reused unchanged by onRefresh and loadMore, so every request
     * carries the same filter.
     */
    private ChampionConditionInfo conditionInfo;

    private LinearLayout emptyLayout;

    /**
     * Stores the condition under the "condition" key, which initView reads back.
     */
    public static ChampionListFragment newInstance(String condition) {
        ChampionListFragment questionFragment = new ChampionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("condition", condition);
        questionFragment.setArguments(bundle);

        return questionFragment;
    }

    private void setupRecycler(){
        refreshLayout = getRefreshLayout();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new ChampionListAdapter(getActivity());
        adapter.setChampionMode(true);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The presenter must exist before loadLawyers is called here and before any refresh or
     * load-more, because those methods use it without a null check.
     */
    @Override
    protected void initView(View rootView) {
        if(getArguments() != null) {
            condition = getArguments().getString("condition");
        }
        conditionInfo = JsonUtils.fromJson(condition,ChampionConditionInfo.class);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.second_code_ll);
        setupRecycler();
        presenter = new ChampionListPresenter(this);
        showLoading("加载中");
        presenter.loadLawyers(true, conditionInfo);
    }

    @Override
    public void showUsers(List<User> users, boolean isRefresh) {
        hideLoading();
        if (isRefresh) {
            // The empty view is updated only on refresh, so an empty load-more page leaves it as
            // it was and appends nothing.
            if (users.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            setData(users);
        } else {
            addData(users);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fag_list;
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
    }

    @Override
    protected void loadMore() {
        showLoading("加载中");
        presenter.loadLawyers(false, conditionInfo);
    }

    @Override
    protected void onRefresh() {
        showLoading("加载中");
        presenter.loadLawyers(true, conditionInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
