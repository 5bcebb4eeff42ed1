package com.garritia.baseframe.ui.acty;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 列表界面基类：在 BaseActivity 的列表初始化之上，以 init() 初始化界面，
 * 下拉时 onRefresh()，滑到底部时 onLoadMore()；结果用 onRefreshComplete、
 * onLoadMoreComplete 或 onLoadError 交回。
 */
public abstract class BaseListActy<T> extends BaseActivity<T> {

    protected abstract void init();

    @Override
    protected abstract void onRefresh();

    public abstract void onLoadMore();

    @Override
    protected final void initView() {
        init();
    }

    @Override
    public final void loadMore() {
        onLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void onRefreshComplete(List<T> list) {
        setData(list);
    }

    public void onLoadMoreComplete(List<T> list) {
        addData(list);
    }

    public void onLoadError() {
        finishLoading();
    }
}
