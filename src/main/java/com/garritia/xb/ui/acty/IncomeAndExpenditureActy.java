/*
 * Lists the user's account records page by page on top of BaseListActy. Refresh and load-more both
 * go through loadRecords, which keeps a page number and a pageTime cursor returned by the server.
 * A refresh resets both, while load-more moves to the next page. A failed load-more rolls the page
 * number back, and a page shorter than PAGE_SIZE turns load-more off.
 */
package com.garritia.xb.ui.acty;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActy;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.account.IncomeAndExpenditure;
import com.garritia.xb.bean.account.IncomeAndExpenditureInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter.IncomeAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支明细: 账户的全部记录, 每页 10 条, 下拉刷新, 滑到底部加载下一页
 */
public class IncomeAndExpenditureActy extends BaseListActy<IncomeAndExpenditure> {

    private static final int PAGE_SIZE = 10;

    private IncomeAdapter adapter;
    /**
     * The cursor from the last successful response is sent with every request and reset to 0 on
     * refresh.
     */
    private long pageTime = 0;
    /**
     * The page last requested, starting at 1.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_income_and_expenditure;
    }

    @Override
    protected void init() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.income_and_expenditure));
        adapter = new IncomeAdapter(this, UserManager.getInstance().getUser());
        setAdapter(adapter);
        // The first page loads as soon as the adapter is attached.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false);
    }

    private void loadRecords(final boolean refresh) {
        if (refresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            // The page number goes up before the request, so page 2 is requested after page 1.
            pageNum++;
        }
        // Keeps the page this request asked for, so the number is rolled back only if no newer
        // request has changed pageNum.
        final int page = pageNum;
        long uId = UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uId);
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        params.put("pageSize", "" + PAGE_SIZE);
        ApiClient.request(String.format(ApiUrls.accountRecordUrl, uId), params, new ResponseCallback<AbsResponse<IncomeAndExpenditureInfo>>() {
            @Override
            public void onResponse(AbsResponse<IncomeAndExpenditureInfo> response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    // Example: load-more raises pageNum to 3 and fails, so pageNum drops back to 2
                    // and the next load-more asks for 3 again. A failed refresh needs no rollback
                    // because pageNum is already 1.
                    if (!refresh && pageNum == page) {
                        pageNum--;
                    }
                    onLoadError();
                    return;
                }
                // The cursor is updated after refreshes and load-mores alike.
                pageTime = response.getData().getPageTime();
                List<IncomeAndExpenditure> list = response.getData().getTransactionRecordList();
                if (refresh) {
                    onRefreshComplete(list);
                } else {
                    onLoadMoreComplete(list);
                }
                // 不满一页时已是最后一页
                adapter.setLoadMoreEnabled(list != null && list.size() >= PAGE_SIZE);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!refresh && pageNum == page) {
                    pageNum--;
                }
                onLoadError();
            }
        });
    }
}
