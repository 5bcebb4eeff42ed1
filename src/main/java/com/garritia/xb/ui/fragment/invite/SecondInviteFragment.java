/*
 * Shows the current user's paged account records, summary amounts and a withdraw button. Paging
 * works through loadData, which uses pageNum and pageTime as a cursor. The request URL is built by
 * formatting the current user's uId into the record URL, and the same uid is also sent as a
 * parameter. Refresh replaces the rows and sets the empty layout, load-more appends, and a failure
 * steps a load-more's page back. updateSummary is public and stores the account DealerInfo that
 * onClick later needs. Until it has supplied an account, the withdraw button does nothing. When it
 * has, a click starts TransferDealerMoneyActy with the summed amount.
 */
package com.garritia.xb.ui.fragment.invite;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.NumberUtils;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.dealer.DealerBaseInfo;
import com.garritia.xb.bean.dealer.DealerInfo;
import com.garritia.xb.bean.invite.BaseInvite;
import com.garritia.xb.bean.invite.Invite;
import com.garritia.xb.ui.adapter.invite.InviteRecordAdapter;
import com.garritia.xb.ui.acty.transfer.TransferDealerMoneyActy;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *邀请页二级邀请fragment
 *
 */
public class SecondInviteFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private InviteRecordAdapter recyclerviewAdapter;
    private TextView todayPriceText;
    private TextView transferButton;
    private TextView allPriceText;//提现总积分
    private TextView pendingPriceText;//审核中的提现积分
    private LinearLayout noMsgLayout;

    /**
     * Server-supplied cursor. It is reset to 0 on refresh and overwritten after each successful
     * response that has a record list.
     */
    private long pageTime = 0;
    /**
     * One-based page index. It is incremented before a load-more and rolled back in onError.
     */
    private int pageNum = 1;
    /**
     * Stays null until updateSummary receives an account. onClick ignores the withdraw button
     * while it is null.
     */
    private DealerInfo dealerInfo;//积分参数类
    /**
     * Holds only the latest page of records. The adapter keeps the accumulated list.
     */
    private List<Invite> inviteList;//二级页面list数据

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_second;
    }

    @Override
    protected void initView(View view) {
        // Views must be looked up before setListeners attaches the click listener and before any
        // load callback touches noMsgLayout.
        initViews(view);
        setListeners();

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerviewAdapter = new InviteRecordAdapter(getActivity());
        recyclerviewAdapter.setLoadMoreEnabled(true);
        bindAdapter(recyclerviewAdapter);
        recyclerView.setAdapter(recyclerviewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadData(true);
    }

    /**
     * 加载二级页面数据
     */
    private void loadData(final boolean refresh) {
        if(refresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum ++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + UserManager.getInstance().getUid());
        params.put("pageTime", "" + pageTime);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "5");
        // The current user's uId is formatted into the URL path as well as sent as the uId
        // parameter.
        ApiClient.request(String.format(ApiUrls.distributorAccountRecordUrl, UserManager.getInstance().getCurrentUser().getuId()), params, new ResponseCallback<AbsResponse<BaseInvite>>() {

            @Override
            public void onResponse(AbsResponse<BaseInvite> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // A successful response with no record list returns here. pageTime, the rows
                    // and the empty layout stay unchanged, and onError is skipped, so a load-more
                    // keeps its incremented pageNum.
                    if(response.getData().getFxTransactionRecordList() ==null) return;
                    pageTime = response.getData().getPageTime();
                    inviteList = response.getData().getFxTransactionRecordList();
                    // Only a refresh toggles the empty layout. Load-more pages are appended
                    // without changing it.
                    if (refresh) {
                        if (inviteList != null && inviteList.size() > 0) {
                            noMsgLayout.setVisibility(View.GONE);
                        } else {
                            noMsgLayout.setVisibility(View.VISIBLE);
                        }
                        setData(inviteList);
                    } else {
                        addData(inviteList);
                    }
                } else {
                    // A failed or null response takes the same path as a network error.
                    onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Stepping back means a failed load-more requests the same page next time. A
                // refresh needs no rollback because it always restarts at page 1.
                if (!refresh) {
                    pageNum--;
                }
                onLoadFailed();
            }
        });
    }

    /**
     * 更新账户金额
     *
     * @param dealerBaseInfo
     */
    public void updateSummary(DealerBaseInfo dealerBaseInfo) {
        // dealerBaseInfo itself must be non-null. Without an account, dealerInfo keeps any earlier
        // value and today's text is not changed.
        if (dealerBaseInfo.getFxUserAccount() != null) {
            dealerInfo = dealerBaseInfo.getFxUserAccount();
            // Today's amount is sale + repurchase + team, e.g. 10.00 + 2.50 + 1.00 = 13.50, before
            // NumberUtils formatting.
            todayPriceText.setText(NumberUtils.format(dealerInfo.getSaleAmount() + dealerInfo.getRepurchaseAmount() + dealerInfo.getTeamAmount()));
        }
        // The two cash totals are updated whether or not an account was present.
        allPriceText.setText(NumberUtils.format(dealerBaseInfo.getCashOrderTotalAmount()));
        pendingPriceText.setText(NumberUtils.format(dealerBaseInfo.getUntreatedCashOrderAmount()));
    }

    private void initViews(View view){
        todayPriceText = (TextView) view.findViewById(R.id.invite_point_today_price);
        transferButton = (TextView) view.findViewById(R.id.invite_point_btn);
        allPriceText = (TextView) view.findViewById(R.id.invite_point_all_price);
        pendingPriceText = (TextView) view.findViewById(R.id.invite_point_ing_price);
        noMsgLayout = (LinearLayout) view.findViewById(R.id.invite_no_msg);
    }

    /**
     * Relies on initViews having set transferButton first.
     */
    private void setListeners() {
        transferButton.setOnClickListener(this);
    }

    @Override
    protected void loadMore() {
        // 执行加载更多
        loadData(false);
    }

    @Override
    protected void onRefresh() {
        loadData(true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent is given the click before this fragment handles it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.invite_point_btn://提现按钮
                if (dealerInfo == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), TransferDealerMoneyActy.class);
                // Passes the same sum shown as today's amount, but unformatted.
                intent.putExtra("price", dealerInfo.getSaleAmount() + dealerInfo.getRepurchaseAmount() + dealerInfo.getTeamAmount());
                // Started through the host activity with request code 8082, so the result goes to
                // the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 8082);
                break;
        }
    }

}
