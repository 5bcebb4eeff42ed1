/*
 * Lists the signed-in user's consultation bills in pages of ten, with one row per call. init sets
 * the adapter and triggers a refresh. Refresh and load-more both go through loadBills. loadBills
 * keeps pageNum as the last page requested and steps it back when a load-more fails. The response
 * decides whether the base list replaces or appends rows, and whether load-more stays enabled.
 */
package com.garritia.xb.ui.acty;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActy;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Bill;
import com.garritia.xb.manager.UserManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的一对一咨询: 每次通话的对方、时间和时长, 新的在前, 每页 10 条
 */
public class One2OneConsultActy extends BaseListActy<Bill> {

    private static final int PAGE_SIZE = 10;

    private BillAdapter adapter = new BillAdapter();
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_income_and_expenditure;
    }

    @Override
    protected void init() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.my_consult));
        setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        loadBills(true);
    }

    @Override
    public void onLoadMore() {
        loadBills(false);
    }

    private void loadBills(final boolean refresh) {
        // Refresh restarts at page 1. Load-more advances before the request, e.g. from 2 to 3, so
        // pageNum already holds the requested page while the call is in flight.
        pageNum = refresh ? 1 : pageNum + 1;
        long uId = UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uId);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + PAGE_SIZE);
        // The user id fills the placeholder in billListUrl and is also sent as the uId parameter.
        ApiClient.request(String.format(ApiUrls.billListUrl, uId), params, new ResponseCallback<AbsResponse<List<Bill>>>() {
            @Override
            public void onResponse(AbsResponse<List<Bill>> response) {
                // A null response, a failed status or missing data all count as errors. For
                // load-more the page is stepped back, e.g. from 3 to 2, so the next attempt asks
                // for the same page again.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    if (!refresh) pageNum--;
                    onLoadError();
                    return;
                }
                if (refresh) {
                    onRefreshComplete(response.getData());
                } else {
                    onLoadMoreComplete(response.getData());
                }
                // A full page of 10 keeps load-more on. A short page, e.g. 7 rows, is taken as the
                // last one and turns it off.
                adapter.setLoadMoreEnabled(response.getData().size() >= PAGE_SIZE);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) pageNum--;
                onLoadError();
            }
        });
    }

    private static class BillAdapter extends BaseRecyclerAdapter<Bill, BillHolder> {

        @Override
        public BillHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new BillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_and_expenditure, parent, false));
        }

        @Override
        public void onBindItemViewHolder(BillHolder holder, int position) {
            Bill bill = getItem(position);
            holder.nameView.setText(bill.getNickName());
            holder.timeView.setText(DateUtils.formatTime(bill.getCreated()));
            holder.durationView.setText(DateUtils.formatDuration(bill.getTotalOrderDuration()));
        }
    }

    /**
     * Rows reuse the ids of the income-and-expenditure layout: reason_tv holds the other party's
     * name, time_tv the call time and money_tv the call duration.
     */
    private static class BillHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView durationView;

        BillHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.reason_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            durationView = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
