/*
 * Row holder whose setters look up a child by id on each call and return this, so a row can be
 * filled in one chained expression. getView and getConvertView both return the row view.
 */
package com.garritia.xb.ui.acty.ilive.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * BaseListAdapter 的一行, 按 id 设置行里的子 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * No child views are cached. The cast throws if the id does not belong to a TextView.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    /**
     * Colors are resolved through the row view's own Resources.
     */
    public BaseViewHolder setTextColorRes(int viewId, int colorRes) {
        ((TextView) itemView.findViewById(viewId)).setTextColor(itemView.getResources().getColor(colorRes));
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        itemView.findViewById(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundColorRes(int viewId, int colorRes) {
        itemView.findViewById(viewId).setBackgroundColor(itemView.getResources().getColor(colorRes));
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // false uses GONE, so a hidden child takes no space in the layout.
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        itemView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}
