/*
 * Binds a phone number to a third-party account on its first login. onCreate reads the account uid
 * and the third-party login params. The verify button requests a code and starts UserManager's
 * countdown. The bind button posts the params plus uid, phone and code. A successful bind stores
 * the returned user and finishes with result code 306; failures keep the screen open and show a
 * toast.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.SerializableMap;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.view.UserEditItem;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号首次登录时绑定手机号: 成功后保存绑定后的用户并以 306 返回登录页
 * 接收 uid(第三方账号), isWX, params(第三方登录的参数), userBundle(currentUser)
 */
public class ThirdBindPhoneActy extends BaseFormActivity {

    /**
     * Result code the starting screen receives after a successful bind.
     */
    public static final int RESULT_BOUND = 306;

    private UserEditItem phoneItem;
    private UserEditItem verifyItem;
    private TextView verifyButton;
    private TextView verifyButtonOn;

    private long uid;
    /**
     * Third-party login params that are copied into the bind request. Never null after onCreate.
     */
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_third_bind_phone);
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.session_bind_title));
        phoneItem = (UserEditItem) findViewById(R.id.phone_item);
        verifyItem = (UserEditItem) findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.bind).setOnClickListener(this);

        uid = getIntent().getLongExtra("uid", 0);
        SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("params");
        // A missing map, or a map with no contents, becomes an empty map, so bindPhone can iterate
        // without a null check.
        params = map == null || map.getMap() == null ? new HashMap<String, Object>() : map.getMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left title-bar button closes without setting a result, so the caller never sees
            // 306 this way.
            case R.id.tb_left:
                finish();
                break;
            case R.id.verify_button:
                // Both actions validate first; an invalid phone or code stops here before any
                // request.
                if (validPhone(phoneItem)) {
                    requestVerifyCode(phoneItem.getEditTextView().getText().toString().trim());
                }
                break;
            case R.id.bind:
                if (validPhone(phoneItem) && validVerifyCode(verifyItem)) {
                    bindPhone(phoneItem.getEditTextView().getText().toString().trim(),
                            verifyItem.getEditTextView().getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("condition", "0");
        ApiClient.get(ApiUrls.verifyCodeUrl, map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    UserManager.getInstance().startVerifyCountdown();
                    // Both button views and 120 are passed on so the button switches to its
                    // counting state.
                    showVerifySuccerss(verifyButton, verifyButtonOn, 120);
                } else if (response != null && response.getHeader() != null) {
                    // A failure with no header shows nothing. Otherwise the header's description
                    // is shown as is.
                    ToastUtil.show(ThirdBindPhoneActy.this, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(ThirdBindPhoneActy.this, R.string.get_vercode_error);
            }
        });
    }

    private void bindPhone(String phone, String veriCode) {
        // The dialog blocks interaction until one of the two callbacks dismisses it.
        showInteractingProgressDialog("绑定中...");
        Map<String, String> map = new HashMap<>();
        // Each value is converted with String.valueOf, so a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // uId, phone and code are put after the copied params, so they overwrite any params with
        // the same keys.
        map.put("uId", String.valueOf(uid));
        map.put("phoneNum", phone);
        map.put("veriCode", veriCode);
        ApiClient.post(ApiUrls.phoneNumberUrl, map, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                dismissInteractingProgressDialog();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Only a success that carries a user counts. That user becomes the stored user
                    // before the 306 result is set.
                    UserManager.getInstance().setUser(response.getData());
                    setResult(RESULT_BOUND);
                    finish();
                } else {
                    // Falls back to the fixed failure text when there is no header or its
                    // description is empty.
                    ToastUtil.show(ThirdBindPhoneActy.this, response != null && response.getHeader() != null
                            && !TextUtils.isEmpty(response.getHeader().getDescription())
                            ? response.getHeader().getDescription() : "绑定失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtil.show(ThirdBindPhoneActy.this, "绑定失败");
            }
        });
    }
}
