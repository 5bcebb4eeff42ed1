/*
 * Shows a list of BirthdayBean options as chips, with the chosen content highlighted.
 * selectBirthday rewrites every bean's select flag and then rebinds all rows. bindItem reads that
 * flag to pick the selected or unselected background and text color. It also routes a tap on the
 * chip to the listener given through setOnItemClickListener. Row data and layout inflation come
 * from BaseListAdapter.
 */
package com.garritia.xb.ui.birthday;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.BirthdayBean;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;

import java.util.List;

public class BirthdayAdapter extends BaseListAdapter {
    private OnItemClickListener listener;

    public BirthdayAdapter(Activity activity, List<BirthdayBean> datas, int layoutId) {
        super(activity, datas, layoutId);
    }

    /**
     * Marks as selected every bean whose content equals the given one and clears all others, so
     * duplicate contents all light up together. Both the argument and each item's content must be
     * non-null for the equals call.
     */
    public void selectBirthday(BirthdayBean birthday) {
        for (int i = 0; i < getData().size(); i++) {
            if (((BirthdayBean) getData().get(i)).getContent().equals(birthday.getContent())) {
                ((BirthdayBean) getData().get(i)).setSelect(true);
            } else {
                ((BirthdayBean) getData().get(i)).setSelect(false);
            }
        }

        // Rebinds every row so the old and new highlight both repaint.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        super.bindItem(holder, position);
        final BirthdayBean birthday = (BirthdayBean) getItem(position);
        if (birthday.isSelect()) {
            holder.setBackgroundRes(R.id.ll_sale, R.drawable.champion_filter_select_bg);
            holder.setTextColorRes(R.id.tv_tag, R.color.xb_main_color);
        } else {
            holder.setBackgroundRes(R.id.ll_sale, R.drawable.champion_filter_unselect_bg);
            holder.setTextColorRes(R.id.tv_tag, R.color.main_champion_list_gray_color);
        }
        holder.setText(R.id.tv_tag, birthday.getContent());
        holder.setOnClickListener(R.id.ll_sale, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener must have been set through setOnItemClickListener before the first
                // tap, since it is called here without a null check.
                listener.onItemClick(view, birthday, position);
            }
        });

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseViewHolder) holder, position);
    }
}
