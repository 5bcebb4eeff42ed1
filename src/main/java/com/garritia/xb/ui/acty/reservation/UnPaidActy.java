/*
 * Shows an unpaid order's number and payment deadline. They come either from a serialized
 * BillOrderInfo extra or, when that is missing, from separate string extras.
 */
package com.garritia.xb.ui.acty.reservation;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.reservation.BillOrderInfo;

/**
 * 未支付的预约订单: 订单号和支付截止时间。
 * extras: billOrderInfo 与 expertId; 推送时为 type 1、orderId、appointmentPayTime(毫秒)、expertId
 */
public class UnPaidActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_unpaid;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.unpaid_bar, R.drawable.back_icon, 0, R.string.reservation_unpaid_title);
        Intent intent = getIntent();
        BillOrderInfo info = (BillOrderInfo) intent.getSerializableExtra("billOrderInfo");
        String orderId;
        long payTime;
        // The serialized order is used whenever it is present; the string extras are read only
        // without it.
        if (info != null) {
            orderId = String.valueOf(info.getOrderId());
            payTime = info.getAppointmentPayTime();
        } else {
            orderId = intent.getStringExtra("orderId");
            String time = intent.getStringExtra("appointmentPayTime");
            // The time string is parsed as milliseconds. An empty or missing value becomes 0, and
            // a time of 0 leaves the deadline text blank instead of formatting the epoch.
            payTime = TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
        }
        ((TextView) findViewById(R.id.unpaid_order)).setText(getString(R.string.reservation_unpaid_order, orderId));
        ((TextView) findViewById(R.id.unpaid_time)).setText(payTime == 0 ? ""
                : getString(R.string.reservation_unpaid_time, DateUtils.formatDateTime(payTime)));
    }
}
