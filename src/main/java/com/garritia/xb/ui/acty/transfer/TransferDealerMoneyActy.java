/*
 * Reuses the withdrawal screen, taking the available amount from the price extra (default 0) and
 * posting to the distributor cash-order URL.
 */
package com.garritia.xb.ui.acty.transfer;

import com.garritia.xb.api.ApiUrls;

/**
 * 积分收益提现: 可提现的金额由邀请页传来(price), 提交到分销提现
 */
public class TransferDealerMoneyActy extends TransferMoneyActy {

    @Override
    protected void loadAvailable() {
        showAvailable(getIntent().getFloatExtra("price", 0));
    }

    @Override
    protected String getCashOrderUrl() {
        return ApiUrls.createDistributorCashOrderUrl;
    }
}
