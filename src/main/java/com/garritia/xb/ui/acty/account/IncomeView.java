/*
 * Callback contract IncomePresenter uses to deliver either the combined list with its total count
 * or an error message.
 */
package com.garritia.xb.ui.acty.account;

import com.garritia.xb.bean.account.IncomeAndExpenditureBaseInfo;

import java.util.List;

public interface IncomeView {

    void onError (String msg);
    void showIncomes(List<IncomeAndExpenditureBaseInfo> list, int totalCount);


}
