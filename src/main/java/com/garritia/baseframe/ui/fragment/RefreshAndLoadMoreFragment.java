package com.garritia.baseframe.ui.fragment;

import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;

import java.util.List;

/**
 * 下拉刷新、上拉加载更多的列表 Fragment。
 * 布局里 SwipeRefreshLayout 的 id 为 refresh_layout，RecyclerView 的 id 为 recycler_view；
 * 不重写 getLayoutId() 时用 bf_fragment_refresh_list（另含空白页 empty_view）。
 * 下拉时调用 onRefresh()，滑到底部且适配器还有下一页时调用 loadMore()；
 * 子类请求数据后用 setData（刷新的第一页）、addData（下一页）或 onLoadFailed 交回结果。
 */
public abstract class RefreshAndLoadMoreFragment<T> extends BaseFragment {

    public static final int LOAD_IDLE = 0;
    public static final int LOAD_MORE = 1;
    public static final int LOAD_REFRESH = 2;

    /**
     * 当前加载状态：LOAD_IDLE、LOAD_MORE（加载下一页中）或 LOAD_REFRESH（刷新中）
     */
    protected int loadState = LOAD_IDLE;
    protected BaseRecyclerAdapter<T, ?> adapter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressDialog loadingDialog;

    /**
     * 下拉刷新：请求第一页
     */
    protected abstract void onRefresh();

    /**
     * 加载下一页
     */
    protected abstract void loadMore();

    @Override
    protected int getLayoutId() {
        return R.layout.bf_fragment_refresh_list;
    }

    @Override
    void onViewInflated(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadState = LOAD_REFRESH;
                    RefreshAndLoadMoreFragment.this.onRefresh();
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        onScrolledToEnd();
                    }
                }
            });
        }
    }

    /**
     * 列表已滑到底部：空闲且还有下一页时加载下一页
     */
    void onScrolledToEnd() {
        if (loadState == LOAD_IDLE && adapter != null && adapter.hasFooter) {
            loadState = LOAD_MORE;
            loadMore();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void bindAdapter(BaseRecyclerAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    /**
     * 刷新结果：替换列表数据
     */
    public void setData(List<T> list) {
        stopLoading();
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /**
     * 下一页结果：追加到列表
     */
    public void addData(List<T> list) {
        stopLoading();
        if (adapter != null) {
            adapter.addData(list);
        }
    }

    /**
     * 请求失败：结束加载并提示
     */
    public void onLoadFailed() {
        stopLoading();
        ToastUtil.show(getActivity(), R.string.bf_load_failed);
    }

    /**
     * 结束刷新或加载下一页的状态
     */
    public void stopLoading() {
        loadState = LOAD_IDLE;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showLoading(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
