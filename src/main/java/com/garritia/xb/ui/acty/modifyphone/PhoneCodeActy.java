/*
 * Checks the account's phone number with a code as the first step of resetting the password. The
 * number is filled in from the user in UserManager and locked. The code button requests a code and
 * starts a countdown held in UserManager, so the remaining wait survives leaving and reopening
 * this screen. Complete validates both fields and posts them for checking; on success it opens
 * FindPwdActy with the number and code as extras.
 */
package com.garritia.xb.ui.acty.modifyphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.view.UserEditItem;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入验证码界面
 */
public class PhoneCodeActy extends BaseFormActivity {

    private UserEditItem phoneItem, verifyItem;
    private TextView verifyButton, verifyButtonOn,completeButton;

    private String extraData;//额外数据

    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon,0, "验证手机号");
        phoneItem = (UserEditItem)findViewById(R.id.phone_item);
        verifyItem = (UserEditItem)findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        completeButton = (TextView) findViewById(R.id.complete);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(TextView editText) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void initListeners(){
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // The code button becomes clickable only once eleven or more characters pass
                // validPhone; unlike ModifyPhoneActivity, shorter input is not validated here.
                if(editable.length() > 10) {
                    if(validPhone(phoneItem)) {
                        verifyButton.setClickable(true);
                    } else {
                        verifyButton.setClickable(false);
                    }
                } else {
                    verifyButton.setClickable(false);
                }
            }
        });
        verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Six or more characters trigger the code check.
                if(editable.length() > 5){
                    validVerifyCode(verifyItem);
                }
            }
        });
        // Both buttons use the activity's onClick, which dispatches on the view id.
        verifyButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }


    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        Map<String, String> map = new HashMap<>();
        String phoneNum = phoneItem.getEditTextView().getText().toString().trim();
        // An empty number sends no request and shows no message.
        if(!TextUtils.isEmpty(phoneNum)) {
            map.put("phoneNum", phoneNum);
            // onSuccess in this callback is not an override; it is reached through onResponse's
            // cast of the raw result.
            ApiClient.get(ApiUrls.verifyCodeUrl, map, new ResponseCallback() {
                public void onSuccess(AbsResponse<Object> response) {
                    // A refused answer shows the server's description; a null response and onError
                    // show get_vercode_error.
                    if(response != null) {
                        if(response.isSuccess()) {
                            // The countdown is started in UserManager first, and its current value
                            // then drives the button, so every screen reading it shares one wait.
                            UserManager.getInstance().startVerifyCountdown();
                            showVerifySuccerss(verifyButton, verifyButtonOn, UserManager.getInstance().getVerifyCountdown());
                        } else {
                            ToastUtil.show(PhoneCodeActy.this, response.getHeader().getDescription());
                        }
                    } else {
                        ToastUtil.show(PhoneCodeActy.this, R.string.get_vercode_error);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(PhoneCodeActy.this, R.string.get_vercode_error);
                }

                @Override
                public void onResponse(Object o) {
                    onSuccess((AbsResponse) o);
                }
            });
        }
    }
    /**
     * 校验验证码，成功后去重置密码
     */
    public void checkVerifyCode(final String phoneNum, final String verifyCode) {
        // Success opens FindPwdActy carrying both values, which it later sends with the new
        // password. This screen is not finished, so back returns here. A refused check shows the
        // header description, and a null response or a network error shows verify_code_error. As
        // in requestVerifyCode, onSuccess is reached through onResponse.
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        map.put("veriCode", verifyCode);
        ApiClient.post(ApiUrls.verifyCodeVerifyUrl, map, new ResponseCallback() {
            public void onSuccess(AbsResponse<String> response) {
                if(response != null) {
                    if(response.isSuccess()) {
                        //成功,转到找回密码界面
                       Intent intent = new Intent(PhoneCodeActy.this, FindPwdActy.class);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("veriCode", verifyCode);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(PhoneCodeActy.this, response.getHeader().getDescription());
                    }
                } else {
                    ToastUtil.show(PhoneCodeActy.this, getString(R.string.verify_code_error));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(PhoneCodeActy.this, getString(R.string.verify_code_error));
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((AbsResponse) o);
            }
        });

    }

    /**
     * 判断当前界面上的EditText区域是否被触摸
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Strict bounds: a touch exactly on the field's edge counts as outside. A null or
        // non-EditText focused view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击在EditText区域内时，返回false
                return false;
            }
            // 点击在EditText区域外时，返回true
            return true;
        }
        return false;
    }

    /**
     * 监听当前屏幕点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Whether to hide the keyboard is decided on the down event only; the event then goes
        // through normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(event);
        } else {
            // Non-down events go to the window and fall back to onTouchEvent when the window does
            // not consume them.
            ret = getWindow().superDispatchTouchEvent(event) ? true : onTouchEvent(event);
        }
        return ret;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(!NetworkUtils.isFastClick(this)) {
            if (v.getId() == R.id.complete) {
                //去重置密码界面
                if (validPhone(phoneItem) && validVerifyCode(verifyItem)) {
                    // validPhone runs first, so an invalid number stops the request before the
                    // code is even checked.
                    checkVerifyCode(phoneItem.getEditTextView().getText().toString().trim(), verifyItem.getEditTextView().getText().toString().trim());
                }
            } else if (v.getId() == R.id.verify_button) {
                //获取验证码
               requestVerifyCode();
                // The keyboard closes after the code request even when an empty number meant no
                // request was sent.
                hideKeyboard(verifyButton);
            } else if (v.getId() == R.id.tb_left) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_phone_code);

        initViews();
        //初始化数据
        extraData = getIntent().getStringExtra("string_data");

        // A countdown still running from an earlier request resumes on the button; otherwise the
        // plain button is shown and made clickable.
        int countdown = UserManager.getInstance().getVerifyCountdown();
        if(countdown > 0) {
            showVerifySuccerss(verifyButton, verifyButtonOn, countdown);
        } else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }

        // The listeners are attached before the number is filled in below, so that setText fires
        // the phone watcher, which sets the code button's clickability from validPhone.
        initListeners();
        //显示手机号，并且不可更改
        if(UserManager.getInstance().getUser() != null) {
            phoneItem.getEditTextView().setText(UserManager.getInstance().getUser().getPhoneNumber());
            // The number cannot take focus for editing, and the view returned by getRightTvShow is
            // hidden.
            phoneItem.getEditTextView().setFocusable(false);
            phoneItem.getRightTvShow().setVisibility(View.GONE);
        }
    }
}
