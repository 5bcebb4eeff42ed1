package com.garritia.baseframe.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.xb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据列表加一个"加载更多"的底部条目。
 * 底部条目的 viewType 为 Integer.MIN_VALUE，紧跟在最后一条数据之后；
 * 开启加载更多（setLoadMoreEnabled）且列表不为空时显示（hasFooter），加载更多取回空页后隐藏。
 * 子类实现 onCreateItemViewHolder / onBindItemViewHolder。
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final List<T> dataList = new ArrayList<>();
    private boolean loadMoreEnabled = true;
    /**
     * 是否显示底部条目，显示时滑到底部会加载下一页
     */
    public boolean hasFooter;

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * 关闭后不再显示底部条目，也不再加载下一页
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        hasFooter = enabled && !dataList.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据（刷新）
     */
    public void setData(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        hasFooter = loadMoreEnabled && !dataList.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据（加载更多）；空页表示没有更多，底部条目隐藏到下次刷新
     */
    public void addData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        hasFooter = loadMoreEnabled && list != null && !list.isEmpty();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() && hasFooter ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.bf_list_footer, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            onBindItemViewHolder((VH) holder, position);
        }
    }
}
