/*
 * Asks whether to reserve the given expert; confirming posts a bill-order request with the current
 * user as payer and the shown user as expert. On success the dialog closes and the listener gets
 * code 1 with the returned reservation data. A failed response shows the server's description and
 * keeps the dialog open, and a network error shows a generic retry toast. Cancel closes the dialog
 * and calls dismissDialog on the listener, which must be set before either button is used.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.CreatReservationInfo;
import com.garritia.xb.listener.AnswerSendListener;
import com.garritia.xb.manager.UserManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约专家: 确认后新建预约订单, 结果(CreatReservationInfo)交给 AnswerSendListener; 取消时关闭
 */
public class ReservationStartDialog extends CenterDialog {

    private AnswerSendListener listener;

    public ReservationStartDialog(final Activity activity, final User user) {
        super(activity, null, activity.getString(R.string.reservation_start_tip, user.getNickName()));
        setBtn1Text(activity.getString(R.string.go_to_reservation_tip));
        setBtn2Text(activity.getString(R.string.cancel));
        setClickListener(new ClickListener() {
            @Override
            public void onBtn1Click() {
                Map<String, String> params = new HashMap<>();
                // Both ids are sent as strings because the params map only takes String values.
                params.put("payerId", String.valueOf(UserManager.getInstance().getUserId()));
                params.put("expertId", String.valueOf(user.getuId()));
                ApiClient.post(ApiUrls.createBillOrderUrl, params, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {
                    @Override
                    public void onResponse(AbsResponse<CreatReservationInfo> response) {
                        // A null response does nothing at all: no toast, and the dialog stays
                        // open.
                        if (response != null && response.isSuccess()) {
                            dismiss();
                            listener.onAnswerSubmit(1, response.getData());
                        } else if (response != null) {
                            // The message comes from the response header's description, so a
                            // non-success response is expected to carry a header.
                            ToastUtil.show(activity, response.getHeader().getDescription());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures also leave the dialog open, so pressing confirm again
                        // sends the same request anew.
                        ToastUtil.show(activity, R.string.try_again_later);
                    }
                });
            }

            @Override
            public void onBtn2Click() {
                dismiss();
                listener.dismissDialog();
            }
        });
    }

    public void setAnswerSendListener(AnswerSendListener listener) {
        this.listener = listener;
    }
}
