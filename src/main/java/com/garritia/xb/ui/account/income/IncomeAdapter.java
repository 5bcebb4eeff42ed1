/*
 * Builds a list with two kinds of RecyclerView rows for an account page. Items whose type is 1
 * become a header row with the balance and recharge buttons, and all other items become record
 * rows. getItemViewType maps each item to view type 1 or 2, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder tells the rows apart by holder class, reading
 * getIncome for headers and getIncomeAndExpenditure for records. The header buttons start screens
 * for a result through the stored activity, which gets those results back under request codes 310
 * and 1010.
 */
package com.garritia.xb.ui.account.income;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.Income;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.account.IncomeAndExpenditure;
import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.ui.acty.IncomeAndExpenditureActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.transfer.TransferMoneyActy;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter {
    private List<IncomeAndExpenditureBaseInfo> items = new ArrayList<IncomeAndExpenditureBaseInfo>();
    /**
     * Only its checked flag is read, in bindHead, to show or hide the accumulated total and the
     * transfer button.
     */
    private User user;
    /**
     * Compared against 10 in bindExpenditure, so only a value of 11 or more lets the first record
     * show its link.
     */
    private int threshold;
    private Activity activity;
    public IncomeAdapter(Activity activity, List<IncomeAndExpenditureBaseInfo> items, User user, int threshold) {
        this.threshold = threshold;
        this.user = user;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the header, and any other item type, not just 2, falls through to the
        // record row.
        return items.get(position).getType() == 1 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This relies on onCreateViewHolder creating a HeadHolder exactly for view type 1, so the
        // holder class always matches the item kind at this position.
        if (holder instanceof HeadHolder) {
            ((HeadHolder)holder).bindHead(position, items.get(position).getIncome());
        } else {
            ((ExpenditureHolder)holder).bindExpenditure(position, items.get(position).getIncomeAndExpenditure());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_account_item_head, parent, false);
            viewHolder = new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_and_expenditure, parent, false);
            viewHolder = new ExpenditureHolder(view);
        }
        return viewHolder;
    }


    /**
     * The holder itself is the click listener for both buttons, and onClick tells them apart by
     * view id.
     */
    private class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView balanceText;
        public LinearLayout accumulativeLayout;
        public TextView accumulativeText;
        public TextView rechargeButton;
        public TextView rechargeChampionButton;

        public HeadHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            balanceText = (TextView)itemView.findViewById(R.id.account_head_price);
            rechargeButton = (TextView)itemView.findViewById(R.id.account_head_recharge);
            accumulativeLayout = (LinearLayout)itemView.findViewById(R.id.account_head_accumulative_price_ll);
            accumulativeText = (TextView)itemView.findViewById(R.id.account_head_accumulative_price);
            rechargeChampionButton = (TextView)itemView.findViewById(R.id.account_head_recharge_champion);
            rechargeButton.setOnClickListener(this);
            rechargeChampionButton.setOnClickListener(this);
        }

        private void bindHead(int position, Income income) {
            // When the user is not checked, INVISIBLE keeps the space of the accumulated total in
            // the layout, while GONE removes the transfer button entirely.
            if (user.isChecked()) {
                accumulativeLayout.setVisibility(View.VISIBLE);
                rechargeChampionButton.setVisibility(LinearLayout.VISIBLE);
            } else {
                accumulativeLayout.setVisibility(View.INVISIBLE);
                rechargeChampionButton.setVisibility(LinearLayout.GONE);
            }
            // amounts are stored in hundredths
            balanceText.setText(income.getBalance() / 100.0 + "");

            // Dividing by 100.0 yields a double, so a total of 12345 shows as "123.45" and a total
            // of 500 shows as "5.0".
            accumulativeText.setText(income.getIncomeTotal() / 100.0 + "");
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent intent;
            // Recharge opens the WebView screen with a URL built from the host address and the app
            // number, a title and a form value of 4, under request code 310. The transfer button
            // opens TransferMoneyActy under request code 1010. Any other id does nothing.
            switch (v.getId()) {
                case R.id.account_head_recharge:
                    intent = new Intent(activity, WebView.class);
                    intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnCharge.html?appNo="+ ProfessionUtils.getAppNo());
                    intent.putExtra("title", "购买咨询时长");
                    intent.putExtra("form", 4);
                    activity.startActivityForResult(intent, 310);
                    break;
                case R.id.account_head_recharge_champion:
                    intent = new Intent(activity, TransferMoneyActy.class);
                    activity.startActivityForResult(intent, 1010);
                    break;
                default:
                    break;
            }
        }
    }

    private class ExpenditureHolder extends RecyclerView.ViewHolder {

        public TextView moneyText;
        public TextView timeText;
        public TextView reasonText;
        public LinearLayout expenditureLayout;
        public ExpenditureHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            moneyText = (TextView)itemView.findViewById(R.id.money_tv);
            timeText = (TextView)itemView.findViewById(R.id.time_tv);
            reasonText = (TextView) itemView.findViewById(R.id.reason_tv);
            expenditureLayout = (LinearLayout)itemView.findViewById(R.id.expenditure_ll);
        }

        private void bindExpenditure(int position, IncomeAndExpenditure expenditure) {
            // The link is visible only on the record flagged as first, and only when threshold
            // exceeds 10: threshold 11 shows it, while threshold 10 hides it. GONE also resets a
            // recycled row that had shown it.
            if (threshold > 10 && expenditure.isFirst()) {
                expenditureLayout.setVisibility(View.VISIBLE);
            } else {
                expenditureLayout.setVisibility(View.GONE);
            }
            // The frozen amount is added before formatting, so a record with money 20 and frozen 5
            // shows the formatted value of 25.
            double money = expenditure.getMoney() + expenditure.getFrozen();
            // Money type 0 gets a plus sign and type 1 a minus sign.
            if (expenditure.getMoneyType() == 0) {
                moneyText.setText("+" + JsonUtils2.formatMoney(money) + "");
            } else if (expenditure.getMoneyType() == 1) {
                moneyText.setText("-" + JsonUtils2.formatMoney(money) + "");
            }
            reasonText.setText(expenditure.getRecordName());
            // An updated time of 0 means the record was never updated, so the creation time is
            // shown instead.
            if (expenditure.getUpdated() == 0) {
                timeText.setText(DateUtils.formatTime(expenditure.getCreated()));
            } else {
                timeText.setText(DateUtils.formatTime(expenditure.getUpdated()));
            }
            // The listener is on the same layout that GONE hides, so it can be tapped only on the
            // row where the link is visible.
            expenditureLayout.setOnClickListener(new View.OnClickListener() {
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
