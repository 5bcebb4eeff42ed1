/*
 * Shows the current user's income records in a RecyclerView under a toolbar that starts
 * transparent and fades toward common_bg as the list scrolls. onCreate opens a progress dialog and
 * asks IncomePresenter to load. The presenter answers through showIncomes or onError, and both
 * close the dialog. scrollY is shared between the scroll listener, which adds to it, and
 * showIncomes, which resets it when a new adapter is set. Coming back with RESULT_OK from request
 * 1010 or 310 opens the dialog again and reloads after one second.
 */
package com.garritia.xb.ui.acty.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;
import com.garritia.xb.ui.account.income.IncomeAdapter;
import com.garritia.xb.ui.acty.base.BaseFormActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountAcitivy extends BaseFormActivity implements View.OnClickListener, IncomeView {


    private RecyclerView recyclerView;
    private RelativeLayout toolbar;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayoutManager layoutManager;
    private IncomePresenter presenter;
    private int scrollY = 0;

    /**
     * Must run before the scroll listener is added in onCreate, because that listener reads
     * toolbar's layout params when it is built. Sets the look for a list at its top: light
     * status-bar font, white title and white back icon.
     */
    private void initViews() {
        toolbar = (RelativeLayout) findViewById(R.id.bar);


        backButton = (ImageView) findViewById(R.id.tb_left);
        titleView = (TextView) findViewById(R.id.tb_tv);
        mImmersionBar.statusBarDarkFont(false).init();
        ImmersionBar.setTitleBar(this, toolbar);
        titleView.setTextColor(getResources().getColor(R.color.white));
        backButton.setImageResource(R.drawable.back_icon_white);
        // A blend ratio of 0 returns the first colour unchanged, so the toolbar starts fully
        // transparent.
        toolbar.setBackgroundColor(ColorUtils.blendARGB(getResources().getColor(R.color.transparent), getResources().getColor(R.color.common_bg), 0));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    @Override
    public void onError(String msg) {
        // Both view callbacks close the dialog that was opened before loadIncome. msg is not
        // shown; a fixed toast text is used instead.
        dismissInteractingProgressDialog();
        ToastUtil.show(this, "网络开小差");
    }

    @Override
    public void showIncomes(List<IncomeAndExpenditureBaseInfo> list, int totalCount) {
        dismissInteractingProgressDialog();
        // With no current user nothing is rendered, though the dialog has already been closed.
        if (UserManager.getInstance().getCurrentUser() != null) {
            // The presenter's list is copied because loadIncome clears and refills that same list
            // on each reload.
            IncomeAdapter incomeAdapter = new IncomeAdapter(this, new ArrayList<>(list), UserManager.getInstance().getCurrentUser(), totalCount);
            recyclerView.setLayoutManager(layoutManager);
            // Reset so the toolbar fade is measured again from the start of the new list.
            scrollY = 0;
            recyclerView.setAdapter(incomeAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 310 is the purchase page that AccountUserAcitivy starts. Any other request code
            // or result is ignored.
            if (requestCode == 1010 ||
                    requestCode == 310) {
                showInteractingProgressDialog();
                // The Handler is built inside a UI-thread runnable, so the reload delayed by one
                // second runs on the main looper while the dialog is showing.
                AccountAcitivy.this.runOnUiThread(new Runnable() {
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
        setContentView(R.layout.activity_account);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        presenter = new IncomePresenter(this);
        showInteractingProgressDialog();
        presenter.loadIncome();
        initViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int maxScroll = 0;
            // Read once, when the listener is created, so toolbar must already be assigned by
            // initViews.
            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY is a running sum of dy deltas, not a position read back from the list.
                scrollY = scrollY + dy;
                // maxScroll is the toolbar height plus ImmersionBar.getStatusBarHeight. Example: maxScroll 200 and
                // scrollY 50 give scale 0.25, a quarter of common_bg.
                maxScroll = toolbarParams.height + ImmersionBar.getStatusBarHeight(AccountAcitivy.this);
                // Inside the fade range, scale goes from 0 at the top to 1 at maxScroll. Any
                // positive scale switches to dark status-bar font and a black title, and only
                // exactly 0 brings back white.
                if (scrollY <= maxScroll) {
                    float scale = (float) scrollY / maxScroll;
                    if (scale > 0) {
                        mImmersionBar.statusBarDarkFont(true).init();
                        titleView.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        mImmersionBar.statusBarDarkFont(false).init();
                        titleView.setTextColor(getResources().getColor(R.color.white));
                    }
                    int color = ColorUtils.blendARGB(0, ContextCompat.getColor(AccountAcitivy.this, R.color.common_bg), scale);
                    toolbar.setBackgroundColor(color);
                } else if(layoutManager.findFirstCompletelyVisibleItemPosition()==0){
                    mImmersionBar.statusBarDarkFont(false).init();
                    titleView.setTextColor(getResources().getColor(R.color.white));
                    int color = ColorUtils.blendARGB(0, ContextCompat.getColor(AccountAcitivy.this, R.color.common_bg), 0);
                    toolbar.setBackgroundColor(color);
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.black));
                    mImmersionBar.statusBarDarkFont(true).init();
                    int color = ColorUtils.blendARGB(0, ContextCompat.getColor(AccountAcitivy.this, R.color.common_bg), 1.0f);
                    toolbar.setBackgroundColor(color);
                }
            }
        });
    }

}
