/*
 * Binds account records to rows showing an amount, its reason and its time. The user given to the
 * constructor decides the unit for every row: checked users see money in 元 and others see minutes.
 * Rows come from the base adapter through getItem and are handed to the holder's bind.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.NumberUtils;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.account.IncomeAndExpenditure;

public class IncomeAdapter extends BaseRecyclerAdapter<IncomeAndExpenditure, RecyclerView.ViewHolder> {
    private Context context;
    private User user;

    public IncomeAdapter(Context context, User user) {
        this.user = user;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout; viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_income_and_expenditure, parent, false);
        return new IncomeViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncomeViewHolder viewHolder = (IncomeViewHolder)holder;
        viewHolder.bind(position, getItem(position));
    }

    private class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyView;
        private TextView timeView;
        private TextView reasonView;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            moneyView = (TextView)this.itemView.findViewById(R.id.money_tv);
            timeView = (TextView)this.itemView.findViewById(R.id.time_tv);
            reasonView = (TextView)this.itemView.findViewById(R.id.reason_tv);
        }

        private void bind(int position, IncomeAndExpenditure incomeAndExpenditure){
            // The shown money includes the frozen part: money 10 and frozen 5 give 15, which is
            // then formatted and signed according to moneyType.
            double money = incomeAndExpenditure.getMoney() + incomeAndExpenditure.getFrozen();
            // A null user falls to the minutes branch, as does any user whose isChecked is false.
            if(user != null && user.isChecked()) {
                // moneyType 0 gets a plus sign and 1 gets a minus sign; any other value sets no
                // amount text for this row.
                if(incomeAndExpenditure.getMoneyType() == 0){//增加
                    moneyView.setText("+" + NumberUtils.format(money) + "元");
                } else if(incomeAndExpenditure.getMoneyType() == 1){//减少
                    moneyView.setText("-" + NumberUtils.format(money) + "元");
                }
            } else {
                if(incomeAndExpenditure.getMoneyType() == 0){//增加
                    moneyView.setText("+" + NumberUtils.format(incomeAndExpenditure.getMinute()) + "分钟");
                } else if(incomeAndExpenditure.getMoneyType() == 1){//减少
                    moneyView.setText("-" + NumberUtils.format(incomeAndExpenditure.getMinute()) + "分钟");
                }
            }

            reasonView.setText(incomeAndExpenditure.getRecordName());
            // updated equal to 0 selects the created time; any other value is itself formatted as
            // the date.
            if(incomeAndExpenditure.getUpdated() == 0) {
                timeView.setText(DateUtils.formatDate(incomeAndExpenditure.getCreated()));
            } else {
                timeView.setText(DateUtils.formatDate(incomeAndExpenditure.getUpdated()));
            }
        }
    }
}
