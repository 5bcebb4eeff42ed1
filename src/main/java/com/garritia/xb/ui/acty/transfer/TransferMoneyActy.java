/*
 * Withdrawal form that shows the available amount, checks the entered amount and payee fields, and
 * posts a cash order. initView calls loadAvailable, which fetches the balance in cents and passes
 * yuan to showAvailable. Subclasses override loadAvailable and getCashOrderUrl to change where the
 * amount comes from and where the order goes. onClick validates against the stored available
 * amount, then submit posts the request behind a progress dialog and closes with RESULT_OK on
 * success.
 */
package com.garritia.xb.ui.acty.transfer;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Income;
import com.garritia.xb.manager.UserManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额提现: 填写金额和收款账号, 提交后这笔钱从余额转为审核中的冻结金额, 成功时以 RESULT_OK 关闭
 */
public class TransferMoneyActy extends BaseActivity {

    private TextView availableView;
    private EditText amountEdit;
    private EditText nameEdit;
    private EditText accountEdit;
    /**
     * 可提现的金额, 单位元
     */
    private double available;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_transfer_money;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.transfer_title));
        availableView = (TextView) findViewById(R.id.transfer_available);
        amountEdit = (EditText) findViewById(R.id.transfer_amount);
        nameEdit = (EditText) findViewById(R.id.transfer_account_name);
        accountEdit = (EditText) findViewById(R.id.transfer_account_no);
        findViewById(R.id.transfer_btn).setOnClickListener(this);
        loadAvailable();
    }

    /**
     * 账户余额以分为单位
     */
    protected void loadAvailable() {
        long uId = UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uId);
        // Reads the user-info URL into an Income and converts its balance from cents; for example,
        // 12345 becomes 123.45. A failed reply leaves available at 0, so every positive amount is
        // then rejected as too large.
        ApiClient.request(ApiUrls.userInfoUrl + uId, params, new ResponseCallback<AbsResponse<Income>>() {
            @Override
            public void onResponse(AbsResponse<Income> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    showAvailable(response.getData().getBalance() / 100.0);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(TransferMoneyActy.this, "网络开小差");
            }
        });
    }

    protected void showAvailable(double amount) {
        // available keeps the exact value; only the label goes through formatMoney.
        available = amount;
        availableView.setText("可提现: " + JsonUtils2.formatMoney(amount) + "元");
    }

    protected String getCashOrderUrl() {
        // The user id is formatted into the cash-order URL.
        return String.format(ApiUrls.createCashOrderUrl, UserManager.getInstance().getUserId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.transfer_btn) {
            return;
        }
        double amount;
        try {
            // Blank or non-numeric input parses as 0 and is therefore reported as a missing
            // amount.
            amount = Double.parseDouble(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // The checks run in order: amount, then balance, then payee fields, and only the first
        // failure is shown. Example: 50 with 30 available gives the insufficient-balance toast.
        if (amount <= 0) {
            ToastUtil.show(this, "请输入提现金额");
        } else if (amount > available) {
            ToastUtil.show(this, "可提现金额不足");
        } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请填写收款人和收款账号");
        } else {
            submit(amount);
        }
    }

    private void submit(double amount) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + UserManager.getInstance().getUserId());
        // The amount is sent after formatMoney, the same formatting used for the label.
        params.put("amount", JsonUtils2.formatMoney(amount));
        params.put("accountName", nameEdit.getText().toString().trim());
        params.put("accountNo", accountEdit.getText().toString().trim());
        showInteractingProgressDialog();
        ApiClient.post(getCashOrderUrl(), params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                // Both callbacks dismiss the progress dialog before anything else, so it does not
                // stay up after a reply.
                dismissInteractingProgressDialog();
                if (response != null && response.isSuccess()) {
                    ToastUtil.show(TransferMoneyActy.this, "提现申请已提交");
                    // The screen closes with RESULT_OK only on success; a failed submission keeps
                    // the form filled in.
                    finishActivityWithOk();
                } else if (response != null && response.getHeader() != null) {
                    ToastUtil.show(TransferMoneyActy.this, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtil.show(TransferMoneyActy.this, "网络开小差");
            }
        });
    }
}
