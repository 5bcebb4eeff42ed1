/*
 * Shows the user's remaining minutes and up to five recent records, or an empty view when there
 * are none. Loading uses the same IncomePresenter flow as the income screen: a progress dialog,
 * loadIncome, then showIncomes or onError. Tapping buy_time opens a WebView on the purchase page
 * with request 310. When that page returns RESULT_OK, the data reloads after one second.
 */
package com.garritia.xb.ui.acty.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;
import com.garritia.xb.ui.account.income.ExpenditureAdapter;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.base.BaseFormActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountUserAcitivy extends BaseFormActivity implements View.OnClickListener, IncomeView {


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IncomePresenter presenter;
    private TextView buyTimeView;
    private TextView minuteView;
    private LinearLayout emptyView;



    @Override
    public void onError(String msg) {
        dismissInteractingProgressDialog();
        ToastUtil.show(this, "网络开小差");
    }

    @Override
    public void showIncomes(List<IncomeAndExpenditureBaseInfo> list, int totalCount) {
        dismissInteractingProgressDialog();
        // Nothing is shown without a current user, though the dialog has already been closed.
        if (UserManager.getInstance().getCurrentUser() != null) {

            // The presenter's list holds the type-1 income entry first, then type-2 records. More
            // than one item means at least one record; otherwise the empty view is shown.
            // Minutes are read from index 0, the income entry, before it is removed.
            minuteView.setText(list.get(0).getIncome().getMinute()+"");
            if(list.size()>1){
                emptyView.setVisibility(View.GONE);
                // Only the first type-1 entry is removed. This list is the presenter's own
                // incomeList, so the removal changes the presenter's list until the next
                // loadIncome clears it.
                for (int i= 0;i<list.size();i++){
                    if(list.get(i).getType()==1){
                        list.remove(i);
                        break;
                    }
                }
                List<IncomeAndExpenditureBaseInfo> data;
                // Seven or more records are cut to the first five, and the fifth is marked last;
                // six or fewer are shown whole. Example: 8 records keep indices 0 to 4, and index
                // 4 is set last.
                if(list.size()>6){
                    data = new ArrayList<>(list.subList(0,5));
                    // setLast changes the record object itself, and the presenter's list still
                    // holds that same object.
                    data.get(data.size()-1).getIncomeAndExpenditure().setLast(true);
                }else{
                    data = new ArrayList<>(list);
                }
                ExpenditureAdapter incomeAdapter = new ExpenditureAdapter(this, data, totalCount);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(incomeAdapter);
            }else{
                // Only the income entry arrived, so there are no records to list; the minutes have
                // still been set.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010 ||
                    requestCode == 310) {
                showInteractingProgressDialog();
                AccountUserAcitivy.this.runOnUiThread(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                presenter.loadIncome();
                            }
                        }, 1000);
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_user);
        initTitleBar( R.id.bar,R.drawable.back_icon, 0,getResources().getString(R.string.account_user_tip));
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        buyTimeView = (TextView)findViewById(R.id.buy_time);
        minuteView = (TextView)findViewById(R.id.account_user_minute);
        layoutManager = new LinearLayoutManager(this);
        presenter = new IncomePresenter(this);
        showInteractingProgressDialog();
        presenter.loadIncome();
        // Only buy_time is wired to this activity's onClick here.
        buyTimeView.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.buy_time:
                Intent intent = new Intent(this,WebView.class);
                // The purchase page address is the API host followed by the app number as a query
                // parameter.
                intent.putExtra("url",ApiUrls.getHostUrl()+ "/userCenter/learnCharge.html?appNo="+ ProfessionUtils.getAppNo());
                intent.putExtra("title","购买咨询时长");
                intent.putExtra("form", 4);
                // Request code 310 is matched in onActivityResult, which reloads the data once the
                // page returns RESULT_OK.
                startActivityForResult(intent, 310);
                break;
        }
    }
}
