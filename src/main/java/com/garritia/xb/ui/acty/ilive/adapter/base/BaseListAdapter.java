/*
 * Base RecyclerView adapter over a raw List. It inflates one layout for every row into a
 * BaseViewHolder and leaves filling the row to bindItem. getData and getList return the same list
 * object the adapter reads from.
 */
package com.garritia.xb.ui.acty.ilive.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 每行用同一个布局, 子类在 bindItem 里填一行
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private List data;
    private int layoutId;

    public BaseListAdapter(Context context, List data, int layoutId) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList() : data;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /** 填一行 */
    public void bindItem(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public List getData() {
        return data;
    }

    public List getList() {
        return data;
    }

    /**
     * Appends to the shared list, then redraws every row rather than only the new range.
     */
    public void addList(List list) {
        data.addAll(list);
        notifyDataSetChanged();
    }
}
