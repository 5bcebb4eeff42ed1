/*
 * Shows the current user's downline users as a paged list that supports pull-to-refresh and
 * load-more, along with three invite counts. initView reads the current user, binds the header
 * views and the adapter, and then requests page one. onRefresh and loadMore both go through
 * loadData. loadData shares pageNum and pageTime as the paging cursor and sends the user's uid as
 * lastUid. A successful response either replaces the rows (on refresh) or appends them (on
 * load-more), and only a refresh toggles the empty-state layout. updateInviteCounts is public and
 * fills the three counts from a DealerInfo passed in from outside.
 */
package com.garritia.xb.ui.fragment.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.dealer.DealerBaseInfo;
import com.garritia.xb.bean.dealer.DealerInfo;
import com.garritia.xb.bean.dealer.DealerListInfo;
import com.garritia.xb.ui.adapter.invite.DealerListAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *邀请页一级邀请fragment
 *
 */
public class FirstInviteFragment extends RefreshAndLoadMoreFragment<DealerListInfo> {
    private RecyclerView recyclerView;
    private DealerListAdapter recyclerviewAdapter;
    private LinearLayout noMsgLayout;
    private TextView allInvitePeopleNum;//所有邀请人数
    private TextView myInvitePeopleNum;//个人带来的邀请人数
    private TextView otherInvitePeopleNum;//别人带来的邀请人数

    /**
     * Paging cursor returned by the server. A refresh sends 0, and each successful response
     * overwrites it so the next load-more sends the server's latest value.
     */
    private long pageTime = 0;
    /**
     * One-based page index. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int pageNum = 1;
    private User user;
    /**
     * Holds only the rows from the latest response. The accumulated rows live in the adapter
     * through setData and addData.
     */
    private List<DealerListInfo> dealerList;//经销商发展产生的下级用户信息list

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_first;
    }

    @Override
    protected void initView(View view) {
        user = UserManager.getInstance().getCurrentUser();

        // Must run before loadData, because the response callback sets noMsgLayout's visibility.
        initViews(view);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerviewAdapter = new DealerListAdapter(getActivity());
        recyclerviewAdapter.setLoadMoreEnabled(true);
        bindAdapter(recyclerviewAdapter);
        recyclerView.setAdapter(recyclerviewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //加载数据
        loadData(true);
    }

    /**
     * 加载一级数据
     * @param refresh
     */
    private void loadData(final boolean refresh) {
        // A refresh restarts from page 1 with pageTime 0. A load-more after pages 1 and 2 raises
        // pageNum to 3 before sending.
        if(refresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum ++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lastUid", "" + UserManager.getInstance().getUid());
        params.put("pageTime", "" + pageTime);
        params.put("pageNum", "" + pageNum);
        // Each request asks for a fixed page of 5 rows.
        params.put("pageSize", "5");
        ApiClient.request(ApiUrls.distributorListByTimeUrl, params, new ResponseCallback<AbsResponse<DealerBaseInfo>>() {

            @Override
            public void onResponse(AbsResponse<DealerBaseInfo> response) {
                // A failed or null response changes nothing in the list; like onError it ends
                // the loading state, and a failed load-more asks for the same page next time.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The cursor is saved before the rows are applied, so the next load-more sends
                    // the pageTime from this response.
                    pageTime = response.getData().getPageTime();
                    dealerList = response.getData().getFxUserShowList();
                    // Only a refresh decides the empty state. A load-more that returns no rows
                    // leaves noMsgLayout as it was.
                    if (refresh) {
                        if (dealerList != null && dealerList.size() > 0) {
                            noMsgLayout.setVisibility(View.GONE);
                        } else {
                            noMsgLayout.setVisibility(View.VISIBLE);
                        }
                        setData(dealerList);
                    } else {
                        addData(dealerList);
                    }
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) {
                    pageNum--;
                }
                onLoadFailed();
            }
        });
    }

    /**
     * 更新邀请人数
     * @param dealerInfo
     */
    public void updateInviteCounts(DealerInfo dealerInfo){
        if(dealerInfo != null){
            allInvitePeopleNum.setText(dealerInfo.getAllNextUserNum() + "");
            myInvitePeopleNum.setText(dealerInfo.getDirectNextUserNum() + "");
            // The "others" count is all minus direct; for example, 12 total and 5 direct gives 7.
            // A null dealerInfo leaves all three texts unchanged.
            otherInvitePeopleNum.setText((dealerInfo.getAllNextUserNum() - dealerInfo.getDirectNextUserNum()) + "");
        }
    }

    /**
     * Looks up the empty layout and the three count views. These must exist before
     * updateInviteCounts or a load response uses them.
     */
    private void initViews(View view){
        noMsgLayout = (LinearLayout) view.findViewById(R.id.invite_no_msg);
        allInvitePeopleNum = (TextView) view.findViewById(R.id.all_invite_people_num);
        myInvitePeopleNum = (TextView) view.findViewById(R.id.my_invite_people_num);
        otherInvitePeopleNum = (TextView) view.findViewById(R.id.other_invite_people_num);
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
}
