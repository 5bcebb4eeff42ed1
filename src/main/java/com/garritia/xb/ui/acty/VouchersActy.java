/*
 * Shows the voucher count passed as cardNum, and an empty-state view when that count is zero.
 */
package com.garritia.xb.ui.acty;

import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;

/**
 * 我的卡券: 显示我的页面传来的卡券张数(cardNum), 没有卡券时显示空白页
 */
public class VouchersActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_vouchers;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.my_vouchers));
        String cardNum = getIntent().getStringExtra("cardNum");
        // A missing count is treated as "0", so the empty view shows.
        if (cardNum == null) {
            cardNum = "0";
        }
        ((TextView) findViewById(R.id.vouchers_num)).setText("共" + cardNum + "张");
        // The check compares the string, not a parsed number.
        findViewById(R.id.vouchers_empty).setVisibility("0".equals(cardNum) ? View.VISIBLE : View.GONE);
    }
}
