/*
 * Hosts the user's reservation list in a FirstReservationFragment and handles the status button on
 * a swiped row. When the order's current state equals the evaluate-tip string, it fetches the
 * latest bill and opens the grading screen for a result; otherwise it asks the server to pay the
 * order. A successful payment, or the grading screen closing with RESULT_OK, rebuilds the list by
 * swapping in a new fragment.
 */
package com.garritia.xb.ui.acty.reservation;

import android.content.Intent;
import android.view.View;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Bill;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.bean.reservation.ReservationInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.dialogstyle.One2OneScrollDialogActy;
import com.garritia.xb.ui.fragment.reservation.FirstReservationFragment;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的预约(我的页的订单入口): 列表在 FirstReservationFragment。行的状态按钮: 待评价的评价最近一次
 * 通话, 待支付的用余额支付; 完成后重新加载列表
 */
public class ReservationActivity extends BaseActivity implements OnSwipeItemClickListener {

    /**
     * Request code that links the grading screen's result back in onActivityResult.
     */
    private static final int REQUEST_GRADE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_reservation;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.reservation_bar, R.drawable.back_icon, 0, R.string.reservation_title);
        showList();
    }

    private void showList() {
        // replace rather than add, so each reload swaps in a new fragment instead of stacking one
        // on top of the old one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.reservation_content, new FirstReservationFragment()).commit();
    }

    @Override
    public void onItemClick(View view, Object data, final int position, Object extra) {
        final ReservationInfo info = (ReservationInfo) data;
        BillOrderInfo order = info.getBillOrder();
        Map<String, String> params = new HashMap<>();
        // The state text is compared with a localized string resource, so this branch needs the
        // server's state text to match that resource exactly. Any other state takes the payment
        // branch.
        if (getString(R.string.reservation_evaluate_tip).equals(order.getCurrentState())) {
            // Grading needs the full Bill of the most recent call, looked up by latestBillId.
            params.put("billId", String.valueOf(info.getLatestBillId()));
            ApiClient.get(ApiUrls.billInfoUrl, params, new ResponseCallback<AbsResponse<Bill>>() {
                @Override
                public void onResponse(AbsResponse<Bill> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        Intent intent = new Intent(ReservationActivity.this, One2OneScrollDialogActy.class);
                        intent.putExtra("lawyer", info.getUser());
                        intent.putExtra("bill", response.getData());
                        intent.putExtra("position", position);
                        // The grading screen gets the row's user, the fetched bill and the row
                        // position.
                        startActivityForResult(intent, REQUEST_GRADE);
                    } else if (response != null) {
                        ToastUtil.show(ReservationActivity.this, response.getHeader().getDescription());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(ReservationActivity.this, R.string.try_again_later);
                }
            });
        } else {
            // Payment sends the order id and the current user id; only the reply's success flag is
            // read.
            params.put("orderId", String.valueOf(order.getOrderId()));
            params.put("uId", String.valueOf(UserManager.getInstance().getUserId()));
            ApiClient.post(ApiUrls.payBillOrderUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
                @Override
                public void onResponse(AbsResponse<BillOrderInfo> response) {
                    if (response != null && response.isSuccess()) {
                        ToastUtil.show(ReservationActivity.this, R.string.reservation_paid);
                        showList();
                    } else if (response != null) {
                        ToastUtil.show(ReservationActivity.this, response.getHeader().getDescription());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(ReservationActivity.this, R.string.try_again_later);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a grading screen finishing with RESULT_OK reloads the list; a cancelled one leaves
        // it as it is.
        if (requestCode == REQUEST_GRADE && resultCode == RESULT_OK) {
            showList();
        }
    }
}
