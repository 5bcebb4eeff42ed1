/*
 * Shows StructuredConfig1 filter options through BaseListAdapter, styles each one as selected or
 * unselected, and passes taps to a listener. bindItem draws one option and attaches its click
 * handler, and onBindViewHolder simply forwards to it. selectItem marks a single index as selected
 * in the list given to the constructor and asks for a full rebind so the styles follow the new
 * selection. The mode given at construction goes out with every tap, so one listener can serve
 * several filter lists.
 */
package com.garritia.xb.ui.adapter.championlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.StructuredConfig1;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;

import java.util.List;

public class ChampionFilterAdapter extends BaseListAdapter {

    private final Context context;
    /**
     * Set only at construction and passed as the last argument of every onItemClick.
     */
    private int mode;
    private List<StructuredConfig1> structuredItems;
    /**
     * Must be set through setFilterListener before any option is tapped, because the click handler
     * calls it directly.
     */
    private OnSwipeItemClickListener filterListener;

    public ChampionFilterAdapter(Context context , List<StructuredConfig1> items, int layoutId, int mode) {
        super(context, items, layoutId);
        this.context = context;
        this.structuredItems = items;
        this.mode = mode;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindItem(BaseViewHolder helper, final int position) {
        final StructuredConfig1 item = (StructuredConfig1) getItem(position);
        TextView contentText = (TextView) helper.getConvertView().findViewById(R.id.category_tv);
        // An empty program and the value "0" both leave the option blank, and any other value is
        // shown as it is.
        if (!TextUtils.isEmpty(item.getProgram())) {
            if (item.getProgram().equals("0")) {
                contentText.setText("");
            } else {
                contentText.setText(item.getProgram());
            }
        } else {
            contentText.setText("");
        }
        if (item.isSelect()) {
            contentText.setBackgroundResource(R.drawable.champion_filter_select_bg);
            contentText.setTextColor(context.getResources().getColor(R.color.xb_main_color));
        } else {
            contentText.setBackgroundResource(R.drawable.champion_filter_unselect_bg);
            contentText.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
        }
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The item and position are the final values captured in this bind, so a tap
                // reports the option the row was last bound to.
                filterListener.onItemClick(v, item, position, mode);
            }
        });
    }

    public void setFilterListener(OnSwipeItemClickListener listener) {
        this.filterListener = listener;
    }

    /**
     * The argument is an index into the list: selectItem(2) on four options selects only the
     * third. An index outside the list leaves every option unselected.
     */
    public void selectItem(int type) {
        for (int i = 0; i < structuredItems.size(); i++) {
            if (i != type) {
                structuredItems.get(i).setSelect(false);
            } else {
                structuredItems.get(i).setSelect(true);
            }
        }
        // Rebinding every row is what updates the backgrounds and text colours, because bindItem
        // reads isSelect.
        notifyDataSetChanged();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder)holder, position);
    }
}
