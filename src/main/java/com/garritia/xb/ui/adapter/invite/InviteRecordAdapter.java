/*
 * Shows one row per day of invite earnings in the shared income and expenditure row layout, with a
 * fixed label, the record's total date string and its total amount. Items are read through
 * BaseRecyclerAdapter.getItem.
 */
package com.garritia.xb.ui.adapter.invite;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.xb.R;
import com.garritia.xb.bean.invite.Invite;

/**
 * 积分收益记录: 每行是一天的收益合计
 */
public class InviteRecordAdapter extends BaseRecyclerAdapter<Invite, InviteRecordAdapter.RecordHolder> {

    private Activity activity;

    public InviteRecordAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecordHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(activity).inflate(R.layout.item_income_and_expenditure, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecordHolder holder, int position) {
        Invite record = getItem(position);
        holder.nameView.setText("邀请收益");
        holder.dateView.setText(record.getTotalDate());
        // The amount goes through JsonUtils2.formatMoney and always gets a "+" prefix, whatever
        // the sign of the total.
        holder.amountView.setText("+" + JsonUtils2.formatMoney(record.getTotalAmount()));
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView dateView;
        private TextView amountView;

        RecordHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.reason_tv);
            dateView = (TextView) itemView.findViewById(R.id.time_tv);
            amountView = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
