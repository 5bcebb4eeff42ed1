/*
 * Runs two requests in sequence for the current user. The first fetches the account summary and
 * wraps it as a type-1 entry. The second fetches the first page of transaction records and wraps
 * each record as a type-2 entry. Both steps append to one incomeList, which is handed to the view.
 * loadIncome is the public entry point: it clears the list, and loadTransactions is reached only
 * from its success callback, so the type-1 entry always sits at index 0. A failure in either step
 * goes to view.onError.
 */
package com.garritia.xb.ui.acty.account;

import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Income;
import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;
import com.garritia.xb.bean.account.IncomeAndExpenditureInfo;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomePresenter extends BasePresenter {

    private IncomeView view;

    /**
     * Shared with the view: showIncomes receives this same list, not a copy.
     */
    private List<IncomeAndExpenditureBaseInfo> incomeList = new ArrayList<>();


    public IncomePresenter(IncomeView view) {
        this.view = view;
    }

    /**
     * Reads the current user without a null check. It is reached only from loadIncome's success
     * callback, after loadIncome has checked the user.
     */
    private void loadTransactions() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uId", UserManager.getInstance().getCurrentUser().getuId() + "");
        // Always asks for the first page of up to ten records.
        param.put("pageNum", "1");
        param.put("pageTime", "0");
        param.put("pageSize", "10");
        ApiClient.request(String.format(ApiUrls.accountRecordUrl, UserManager.getInstance().getCurrentUser().getuId()),
                param, new ResponseCallback<AbsResponse<IncomeAndExpenditureInfo>>() {
                    // Not an override; onResponse forwards here.
                    public void onSuccess(AbsResponse<com.garritia.xb.bean.account.IncomeAndExpenditureInfo> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            if (response.getData().getTransactionRecordList() != null
                                    && response.getData().getTransactionRecordList().size() > 0) {
                                for (int i = 0; i < response.getData().getTransactionRecordList().size(); i++) {
                                    IncomeAndExpenditureBaseInfo info = new IncomeAndExpenditureBaseInfo();
                                    if (i == 0) {
                                        response.getData().getTransactionRecordList().get(i).setFirst(true);
                                    } else {
                                        response.getData().getTransactionRecordList().get(i).setFirst(false);
                                    }

                                    // The last flag is set only when more than ten records come
                                    // back. Example: with ten records none is marked last; with
                                    // eleven, index 10 is.
                                    if (i == response.getData().getTransactionRecordList().size() - 1 &&
                                            response.getData().getTransactionRecordList().size() > 10) {
                                        response.getData().getTransactionRecordList().get(i).setLast(true);
                                    } else {
                                        response.getData().getTransactionRecordList().get(i).setLast(false);
                                    }
                                    info.setIncomeAndExpenditure(response.getData().getTransactionRecordList().get(i));
                                    info.setType(2);
                                    incomeList.add(info);
                                }
                            }
                            // Called even when no records came back, in which case the list holds
                            // only the type-1 entry.
                            view.showIncomes(incomeList, response.getData().getTotalCount());
                        } else {
                            // A null, failed or data-less response becomes an error callback. The
                            // shown views display their own fixed text instead of this message.
                            view.onError("服务器开小差");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        view.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(AbsResponse<com.garritia.xb.bean.account.IncomeAndExpenditureInfo> incomeAndExpenditureInfoAbsResponse) {
                        onSuccess(incomeAndExpenditureInfoAbsResponse);
                    }
                });

    }

    public void loadIncome() {
        // With no current user, no request is made and the view gets no callback.
        if (UserManager.getInstance().getCurrentUser() != null) {
            // Cleared first so that a reload does not append to the previous results.
            incomeList.clear();
            Map<String, String> param = new HashMap<String, String>();
            param.put("uId", UserManager.getInstance().getCurrentUser().getuId() + "");
            ApiClient.request(ApiUrls.userInfoUrl + UserManager.getInstance().getCurrentUser().getuId(),
                    param, new ResponseCallback<AbsResponse<Income>>() {
                        public void onSuccess(AbsResponse<Income> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                Income data = response.getData();
                                IncomeAndExpenditureBaseInfo info = new IncomeAndExpenditureBaseInfo();
                                info.setIncome(data);
                                info.setType(1);
                                incomeList.add(info);
                                // The transactions request starts only after the summary succeeds,
                                // which keeps the type-1 entry first.
                                loadTransactions();
                            } else {
                                view.onError("服务器开小差");
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            view.onError(e.getMessage());
                        }

                        @Override
                        public void onResponse(AbsResponse<Income> incomeAbsResponse) {
                            onSuccess(incomeAbsResponse);
                        }
                    });
        }
    }
}
