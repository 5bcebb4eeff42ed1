/*
 * Shows the user's reservation orders requested with status 2 in a paged, refreshable list.
 * initView sets up the recycler and adapter and starts a refresh; onRefresh and loadMore both go
 * through loadReservations, which keeps pageNum and the server's pageTime between calls. Each
 * returned order gets a display string chosen from its status, settlement status, comment flag and
 * whether the user is checked. The page then replaces the list on refresh or is appended on
 * load-more, and failures end loading through onLoadFailed.
 */
package com.garritia.xb.ui.fragment.reservation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.BaseReservationInfo;
import com.garritia.xb.bean.reservation.ReservationInfo;
import com.garritia.xb.ui.reservation.ReservationAdapter;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> {

    /**
     * Captured in initView and read in the response callback to choose between settlement and
     * comment wordings.
     */
    private User user;

    /**
     * Shown only after a refresh that returns no orders, and hidden when it returns some.
     */
    private LinearLayout emptyView;
    private List<ReservationInfo> reservationList;
    private RecyclerView recyclerView;
    private ReservationAdapter adapter;
    private long pageTime;
    private int pageNum;

    /**
     * Starts as a refresh would: page 1 with pageTime 0.
     */
    public FirstReservationFragment() {
        pageTime = 0;
        pageNum = 1;
    }

    @Override
    protected void initView(View view) {
        user = UserManager.getInstance().getUser();

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new ReservationAdapter(getActivity());
        adapter.setLoadMoreEnabled(true);
        // The host activity must implement OnSwipeItemClickListener, or this cast throws
        // ClassCastException.
        adapter.setActionListener((OnSwipeItemClickListener) getActivity());
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadReservations(true);

        emptyView = (LinearLayout) view.findViewById(R.id.reservation_no_msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void loadMore() {
        loadReservations(false);
    }

    @Override
    protected void onRefresh() {
        loadReservations(true);
    }

    /**
     * A refresh restarts at page 1 with pageTime 0. Otherwise pageNum goes up by one; a failed
     * request lowers it again.
     */
    private void loadReservations(final boolean refresh) {
        if (refresh) {
            this.pageTime = 0;
            this.pageNum = 1;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + UserManager.getInstance().getUserId());
        params.put("status", "2");
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        ApiClient.post(ApiUrls.billOrderListForAppUrl, params, new ResponseCallback() {
            public void onSuccess(AbsResponse<BaseReservationInfo> response) {
                // getResources throws IllegalStateException on a detached fragment, so a late
                // response is dropped here.
                if (getActivity() == null) {
                    return;
                }
                // A response that fails isSuccess or has no data skips both setData and addData,
                // so the list stays as it was, and ends the loading state as onError does.
                if ((response != null) && (response.isSuccess()) && (response.getData() != null)) {
                    // Saved so the next load-more sends it back. An empty page keeps pageNum
                    // advanced; only errors step it back.
                    pageTime = response.getData().getPageTime();
                    reservationList = response.getData().getMessageList();

                    if ((reservationList != null) && (reservationList.size() > 0)) {
                        // Sets currentState for each order from its numeric status; 0, 1, 2, -1
                        // and 3, 4 or 9 map to fixed tips regardless of the user.
                        for (int i = 0; i < reservationList.size(); i++) {
                            if (reservationList.get(i).getBillOrder().getStatus() == 0) {
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_accept_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == 1) {
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_processing_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == 2) {
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_cancellation_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == -1) {
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_unpaid_tip));
                            } else if ((reservationList.get(i).getBillOrder().getStatus() == 3) || (reservationList.get(i).getBillOrder().getStatus() == 4) || (reservationList.get(i).getBillOrder().getStatus() == 9)) {
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_failure_tip));
                            } else {
                                // For the remaining statuses a checked user sees settlement
                                // wording and others see completion wording. A status that no case
                                // matches, such as 10, keeps its earlier currentState.
                                if (user.isChecked()) {
                                    // Status 6, 7 or 8 with settlementStatus 0 is still to settle;
                                    // for example, status 7 with settlementStatus 0 gets the
                                    // settlement tip. The single & evaluates both sides but yields
                                    // the same boolean as &&.
                                    if (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 7) || (reservationList.get(i).getBillOrder().getStatus() == 8)) & (reservationList.get(i).getBillOrder().getSettlementStatus() == 0)) {
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_settlement_tip));
                                    }
                                    // Status 5 counts as settled whatever its settlementStatus,
                                    // while 6, 7 or 8 need settlementStatus 1. This test and the
                                    // one above exclude each other, so at most one tip is set.
                                    if ((reservationList.get(i).getBillOrder().getStatus() == 5) || (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 7) || (reservationList.get(i).getBillOrder().getStatus() == 8)) & (reservationList.get(i).getBillOrder().getSettlementStatus() == 1))) {
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_Settled_tip));
                                    }
                                } else {
                                    // Status 7 is completed outright; 5 or 6 counts as completed
                                    // only with hasComment 1.
                                    if (reservationList.get(i).getBillOrder().getStatus() == 7) {
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                    } else if ((reservationList.get(i).getBillOrder().getStatus() == 5) || (reservationList.get(i).getBillOrder().getStatus() == 6)) {
                                        if (reservationList.get(i).getBillOrder().getHasComment() == 1) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                        }
                                    }
                                    // Status 5 or 6 with hasComment 0 gets the evaluate tip; for
                                    // example, status 6 with hasComment 0 skips the completed
                                    // branch and lands here. Any other hasComment value leaves
                                    // currentState unchanged.
                                    if (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 5)) & (reservationList.get(i).getBillOrder().getHasComment() == 0)) {
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_evaluate_tip));
                                    }
                                    if (reservationList.get(i).getBillOrder().getStatus() == 8) {
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_shutdown_tip));
                                    }
                                }
                            }
                        }
                    }

                    // On refresh, the empty view follows whether this page had orders before
                    // setData replaces the list. A load-more appends through addData without
                    // touching the empty view.
                    if (refresh) {
                        if ((reservationList != null) && (reservationList.size() > 0)) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        setData(reservationList);
                    } else {
                        addData(reservationList);
                    }
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Undoes the load-more increment so the next attempt asks for the same page. For
                // example, pageNum 2 rises to 3, fails and returns to 2.
                if (!refresh) {
                    pageNum--;
                }
                onLoadFailed();
            }

            @Override
            public void onResponse(Object o) {
                // Raw results are cast to AbsResponse and passed to onSuccess, which treats a null
                // response as a failure.
                onSuccess((AbsResponse) o);
            }
        });
    }
}
