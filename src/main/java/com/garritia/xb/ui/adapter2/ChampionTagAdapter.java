/*
 * Shows ChampionTag filter chips, coloring each one by its select flag and reporting taps to an
 * outside OnItemClickListener with the tag and its position. selectTag marks one tag as selected
 * and the rest as unselected, then rebinds all rows so the colors change.
 */
package com.garritia.xb.ui.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;

import java.util.List;

public class ChampionTagAdapter extends BaseListAdapter {

    private final Activity activity;
    private OnItemClickListener listener;
    /**
     * Used only by selectTag. setTags only reassigns this field, while rows are still drawn from
     * the ChampionTag objects returned by getItem.
     */
    private List<ChampionTag> tags;

    public ChampionTagAdapter(Activity activity, List<ChampionTag> datas, int layoutResId) {
        super(activity, datas, layoutResId);
        this.activity= activity;
        this.tags = datas;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<ChampionTag> tags) {
        this.tags = tags;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final ChampionTag tag = (ChampionTag) getItem(position);

        TextView view = (TextView) holder.getView().findViewById(R.id.category_tv);

        // A null or empty name is shown as blank text.
        if (!TextUtils.isEmpty(tag.getTagName())) {
            view.setText(tag.getTagName());
        } else {
            view.setText("");
        }

        if (tag.isSelect()) {
            view.setBackgroundResource(R.drawable.champion_filter_select_bg);
            view.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
        } else {
            view.setBackgroundResource(R.drawable.champion_filter_unselect_bg);
            view.setTextColor(activity.getResources().getColor(R.color.main_champion_list_gray_color));
        }

        // setListener must be called before any tap, since listener is used without a null check;
        // position is the bind-time value captured in the closure.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onItemClick(v, tag, position);
            }
        });
    }

    /**
     * Every tag except selectPosition is cleared, and an out-of-range index such as -1 clears them
     * all. For example, three tags with selectPosition 1 become false, true, false.
     */
    public void selectTag(int selectPosition) {
        for (int i = 0; i < tags.size(); i ++) {
            if (i != selectPosition) {
                tags.get(i).setSelect(false);
            } else {
                tags.get(i).setSelect(true);
            }
        }

        // Rebinds all rows so each chip redraws its background and text color from the new flags.
        notifyDataSetChanged();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindItem((BaseViewHolder)holder, position);
    }
}
