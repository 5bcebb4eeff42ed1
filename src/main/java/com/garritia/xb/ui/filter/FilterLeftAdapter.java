/*
 * Shows a single-choice list of tag names. The selected row gets a white background and the others
 * get page_back_bg. Selection is stored on the LawyerTag objects themselves; selectItem rewrites
 * it for the whole list and then rebinds every row. Each row's view tag holds a map with the bean
 * and its position, and onClick forwards that map to the OnFilterClickListener. Clicking only
 * reports the row; the selection changes only through selectItem.
 */
package com.garritia.xb.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.LawyerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterLeftAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;

    private List<LawyerTag> tags = new ArrayList<>();

    private OnFilterClickListener listener;

    /**
     * The list is kept by reference, so the setIsSelect changes made by selectItem are visible in
     * the caller's list too.
     */
    public FilterLeftAdapter(Context context, List<LawyerTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Exactly one index is marked selected and all others are cleared. A position outside the
     * list, such as -1, clears every tag. notifyDataSetChanged then rebinds every row, so all
     * backgrounds follow the new flags.
     */
    public void selectItem(int position) {
        for (int i = 0; i < tags.size(); i++) {
            if (i != position) {
                tags.get(i).setIsSelect(false);
            } else {
                tags.get(i).setIsSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeftTagHolder leftTagHolder = (LeftTagHolder)holder;
        leftTagHolder.bindData(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            // This is the map built in bindData, with the tag under "bean" and the Integer index
            // under "position".
            listener.onItemClick(v, (Map<String, Object>) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_filter_left, parent, false);
        // All rows share this adapter as their listener, so the map tag is what identifies each
        // row.
        v.setOnClickListener(this);

        return new LeftTagHolder(v);
    }

    private class LeftTagHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        private TextView titleView;

        public LeftTagHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            container = (LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
        }

        private void bindData(int position) {
            titleView.setText(tags.get(position).getTagName());
            // The background is set in both branches so a recycled row never keeps the previous
            // row's color.
            if (tags.get(position).getIsSelect()) {
                container.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                container.setBackgroundColor(context.getResources().getColor(R.color.page_back_bg));
            }

            // A new map on each bind makes a recycled row carry its current bean and position.
            Map<String ,Object> map = new HashMap<>();
            map.put("bean", tags.get(position));
            map.put("position", position);
            itemView.setTag(map);
        }
    }

    public interface OnFilterClickListener {
        void onItemClick(View v, Map<String ,Object> map);
    }
}
