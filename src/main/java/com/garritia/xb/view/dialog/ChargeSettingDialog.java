/*
 * Dialog that edits a user's per-minute charge and optional starting minutes and price, and saves
 * them with one POST. Fields are filled only when refreshData is called. The confirm button parses
 * all three values, rejects a charge that is not positive, and posts them. On a successful
 * response the given User object is updated in place, the dialog is dismissed, and the listener
 * receives the saved values as strings. On failure or a network error it only shows a toast and
 * stays open.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 收费设置: 每分钟收费, 以及可选的起步时长(分钟)和起步价(元)。保存成功后写回给定的用户, 再通知监听
 */
public class ChargeSettingDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private User user;
    private EditText chargeEdit;
    private EditText minuteEdit;
    private EditText priceEdit;
    private OnChargeConfirmListener listener;

    public ChargeSettingDialog(Activity activity, User user) {
        super(activity);
        this.activity = activity;
        this.user = user;
        setContentView(R.layout.dialog_charge_setting);
        chargeEdit = (EditText) findViewById(R.id.charge_edit);
        minuteEdit = (EditText) findViewById(R.id.charge_minute_edit);
        priceEdit = (EditText) findViewById(R.id.charge_price_edit);
        findViewById(R.id.charge_confirm).setOnClickListener(this);
    }

    public void setOnChargeConfirmListener(OnChargeConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 输入框显示用户当前的收费
     */
    public void refreshData() {
        // Concatenating with an empty string turns each numeric value into its decimal text.
        chargeEdit.setText(user.getCharge() + "");
        minuteEdit.setText(user.getStartingMinute() + "");
        priceEdit.setText(user.getStartingPrice() + "");
    }

    @Override
    public void onClick(View v) {
        final int charge = number(chargeEdit);
        final int minute = number(minuteEdit);
        final int price = number(priceEdit);
        // Only the charge is required; starting minutes and price may be 0, which is also what
        // empty fields give.
        if (charge <= 0) {
            ToastUtil.show(activity, "请输入每分钟收费");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + user.getuId());
        params.put("charge", "" + charge);
        params.put("startingMinute", "" + minute);
        params.put("startingPrice", "" + price);
        ApiClient.post(ApiUrls.userSettingsUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response == null || !response.isSuccess()) {
                    ToastUtil.show(activity, "保存失败");
                    return;
                }
                // The user object changes only after the server accepts, so a failed save leaves
                // it as it was.
                user.setCharge(charge);
                user.setStartingMinute(minute);
                user.setStartingPrice(price);
                dismiss();
                if (listener != null) {
                    listener.onConfirm("" + charge, "" + minute, "" + price);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(activity, "网络开小差");
            }
        });
    }

    private static int number(EditText edit) {
        String text = edit.getText().toString().trim();
        try {
            // Anything that is not plain digits becomes 0. "12" gives 12, while "", "-5" and "3.5"
            // give 0. A digit string too large for an int throws NumberFormatException, which is
            // caught below and also gives 0.
            return TextUtils.isEmpty(text) || !text.matches("\\d+") ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnChargeConfirmListener {
        /**
         * chargeMin 为起步时长, totalMin 为起步价
         */
        void onConfirm(String charge, String chargeMin, String totalMin);
    }
}
