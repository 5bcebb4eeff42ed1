/*
 * Shows a list of income-and-expenditure records as RecyclerView rows, with one layout and one row
 * type for every position. onCreateViewHolder inflates the row, and RecordHolder looks up its text
 * views once. onBindViewHolder then hands each position's wrapped record to
 * RecordHolder.bindRecord. The threshold given at construction decides whether the last record's
 * row shows a link that opens IncomeAndExpenditureActy through the stored activity.
 */
package com.garritia.xb.ui.account.income;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.account.IncomeAndExpenditure;
import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;
import com.garritia.xb.ui.acty.IncomeAndExpenditureActy;

import java.util.ArrayList;
import java.util.List;

public class ExpenditureAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly.
     */
    private List<IncomeAndExpenditureBaseInfo> items = new ArrayList<IncomeAndExpenditureBaseInfo>();
    /**
     * Compared against 6 in bindRecord, so only a value of 7 or more can show the "more" link.
     */
    private int threshold;
    private Activity activity;
    public ExpenditureAdapter(Activity activity, List<IncomeAndExpenditureBaseInfo> items, int threshold) {
        this.threshold = threshold;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same view type, so any recycled RecordHolder can show any
        // record.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecordHolder)holder).bindRecord(position, items.get(position).getIncomeAndExpenditure());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_user, parent, false);
        return new RecordHolder(view);
    }

    private class RecordHolder extends RecyclerView.ViewHolder{
        public TextView moneyText;
        public TextView timeText;
        public TextView reasonText;
        public TextView moreLayout;

        public RecordHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            moneyText = (TextView)itemView.findViewById(R.id.money_tv);
            timeText = (TextView)itemView.findViewById(R.id.time_tv);
            reasonText = (TextView) itemView.findViewById(R.id.reason_tv);
            moreLayout = (TextView)itemView.findViewById(R.id.more_ll);
        }

        private void bindRecord(int position, IncomeAndExpenditure expenditure) {
            // The link appears only on the record flagged as last, and only when threshold exceeds
            // 6: threshold 7 shows it on that row, while threshold 6 hides it on every row. The
            // GONE branch also clears a recycled row that had shown it.
            if (threshold > 6 && expenditure.isLast()) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            // Money type 0 gets a plus sign and type 1 a minus sign in front of the value from
            // getMinute.
            if (expenditure.getMoneyType() == 0) {
                moneyText.setText("+" + expenditure.getMinute() + "");
            } else if (expenditure.getMoneyType() == 1) {
                moneyText.setText("-" + expenditure.getMinute() + "");
            }
            reasonText.setText(expenditure.getRecordName());
            // An updated time of 0 counts as never updated, so the creation time is shown instead.
            if (expenditure.getUpdated() == 0) {
                timeText.setText(DateUtils.formatTime(expenditure.getCreated()));
            } else {
                timeText.setText(DateUtils.formatTime(expenditure.getUpdated()));
            }
            // Each bind sets a new listener, replacing the one left from the row's previous
            // record.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity, IncomeAndExpenditureActy.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
