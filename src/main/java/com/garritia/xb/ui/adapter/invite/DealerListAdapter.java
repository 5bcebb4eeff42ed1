/*
 * Shows one row per day of first-level invitations, reusing the income and expenditure row layout.
 * The reason field lists the invitees' names, the time field shows the day and the money field
 * shows the head count. Rows are read through BaseRecyclerAdapter.getItem, so data reaches this
 * adapter through the base class.
 */
package com.garritia.xb.ui.adapter.invite;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.dealer.DealerInfo;
import com.garritia.xb.bean.dealer.DealerListInfo;

/**
 * 一级邀请: 每行是一天(time, 秒)里邀请到的用户和人数
 */
public class DealerListAdapter extends BaseRecyclerAdapter<DealerListInfo, DealerListAdapter.DayHolder> {

    private Activity activity;

    public DealerListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DayHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(activity).inflate(R.layout.item_income_and_expenditure, parent, false));
    }

    @Override
    public void onBindItemViewHolder(DayHolder holder, int position) {
        DealerListInfo day = getItem(position);
        StringBuilder names = new StringBuilder();
        // A null user list counts as zero, which gives an empty name string and "0人".
        int count = day.getFxUserShowList() == null ? 0 : day.getFxUserShowList().size();
        for (int i = 0; i < count; i++) {
            DealerInfo dealer = day.getFxUserShowList().get(i);
            // Names are joined by 、 with no leading separator, and a dealer with an empty real
            // name shows its phone number; for example, a name "A" followed by an empty name with
            // phone P gives "A、P".
            names.append(i == 0 ? "" : "、").append(TextUtils.isEmpty(dealer.getRealName()) ? dealer.getPhoneNumber() : dealer.getRealName());
        }
        holder.namesView.setText(names);
        // The day's time is in seconds; the L suffix makes the product a long of milliseconds, as
        // DateUtils expects.
        holder.dateView.setText(DateUtils.formatDate(day.getTime() * 1000L));
        holder.countView.setText(count + "人");
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        private TextView namesView;
        private TextView dateView;
        private TextView countView;

        DayHolder(View itemView) {
            super(itemView);
            namesView = (TextView) itemView.findViewById(R.id.reason_tv);
            dateView = (TextView) itemView.findViewById(R.id.time_tv);
            countView = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
