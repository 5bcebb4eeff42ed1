/*
 * Lists filter categories whose look follows each item's own isSelect flag, and forwards taps to a
 * listener supplied by the caller. setSelectedPosition rewrites those flags across the shared list
 * and redraws, so selection lives in the data rather than in the views.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.FilterCategoryData;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;

import java.util.List;

public class FilterCategoryAdapter extends BaseListAdapter {

    private List<FilterCategoryData> categories;
    private OnItemClickListener listener;

    private int selectedPosition = -1;

    public FilterCategoryAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
        // The same list handed to the base class is kept here as categories, so
        // setSelectedPosition edits the entries that are bound.
        this.categories = data;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        super.bindItem(holder, position);
        final FilterCategoryData category = (FilterCategoryData) getItem(position);
        // An empty or null name clears the text, so a recycled row never keeps an earlier
        // category's name.
        if (!TextUtils.isEmpty(category.getName())) {
            holder.setText(R.id.category_tv, category.getName());
        } else {
            holder.setText(R.id.category_tv, "");
        }
        if (!category.getIsSelect()) {
            holder.setTextColorRes(R.id.category_tv, R.color.consultation_not_choice_text_bg);
            holder.setBackgroundColorRes(R.id.category_tv, R.color.live_bottom_dialog_bg);
        } else {
            holder.setTextColorRes(R.id.category_tv, R.color.consultation_choice_text_bg);
            holder.setBackgroundColorRes(R.id.category_tv, R.color.white);
        }
        // The listener is read at click time, so setListener must be called before any tap or the
        // click throws NullPointerException.
        holder.setOnClickListener(R.id.category_tv, new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                listener.onItemClick(view, category, position);
            }
        });


    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Exactly the entry at position becomes selected and all others are cleared; a position
        // outside the list, such as -1, clears every entry.
        for(int i = 0; i < categories.size(); i++) {
            if(position == i) {
                categories.get(i).setIsSelect(true);
            } else {
                categories.get(i).setIsSelect(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders reaching this method must be BaseViewHolder instances, as the cast requires.
        bindItem((BaseViewHolder) holder,position);
    }
}
