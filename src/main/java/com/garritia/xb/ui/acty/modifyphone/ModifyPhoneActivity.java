/*
 * Changes the phone number bound to the account: the user types a new number, requests a code,
 * enters it and submits. ModifyPhonePresenter does the requests and calls back through the
 * ModifyPhoneView methods. showVerifyCountdown starts a 120 second wait on the code button,
 * showToast reports messages, and returnPhoneNum hands the new number back to the opener as result
 * 100 and closes this screen. The forgot-password link opens PhoneCodeActy.
 */
package com.garritia.xb.ui.acty.modifyphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.modifyphone.presenter.ModifyPhonePresenter;
import com.garritia.xb.ui.acty.modifyphone.view.ModifyPhoneView;
import com.garritia.xb.view.UserEditItem;

/**
 * 修改手机号界面
 */
public class ModifyPhoneActivity extends BaseFormActivity implements View.OnClickListener,ModifyPhoneView {

    private UserEditItem pswItem, phoneItem, verifyItem;//密码，手机号，验证码
    private TextView  verifyButton, verifyButtonOn, forgetPswButton, modifyButton;
    private ModifyPhonePresenter presenter;//业务类

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(TextView editText) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon,0, "修改绑定手机");
        pswItem = (UserEditItem)findViewById(R.id.psw_item);
        phoneItem = (UserEditItem)findViewById(R.id.phone_item);
        verifyItem = (UserEditItem)findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        // Passed together with verifyButton to showVerifySuccerss when the countdown starts.
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        forgetPswButton = (TextView) findViewById(R.id.forget_psw);
        modifyButton = (TextView) findViewById(R.id.modify);


        // The presenter is built with this activity as its view, so its results come back through
        // showVerifyCountdown, showToast and returnPhoneNum.
        presenter = new ModifyPhonePresenter(this);
    }

    private void initListeners(){
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // With eleven or more characters, the code button is clickable only if validPhone
                // accepts the number. Shorter input still runs validPhone but always leaves the
                // button unclickable.
                if(editable.length() > 10) {
                    if(validPhone(phoneItem)) {
                        verifyButton.setClickable(true);
                    } else {
                        verifyButton.setClickable(false);
                    }
                } else {
                    validPhone(phoneItem);
                    verifyButton.setClickable(false);
                }
            }
        });
        verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The code is checked once six or more characters are entered.
                if(editable.length() > 5){
                    validVerifyCode(verifyItem);
                }
            }
        });
        verifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetPswButton.setOnClickListener(this);
    }

    private void initExtra(){
    }

    @Override
    public void showVerifyCountdown() {
        // The count is fixed at 120 here, while PhoneCodeActy takes its count from UserManager.
        showVerifySuccerss(verifyButton, verifyButtonOn, 120);
    }

    @Override
    public void returnPhoneNum(String phoneNum) {
        //把手机号回传给上一页
        Intent intent = new Intent();
        // BindingPhoneNumActy reads this extra when it gets result 100 for its request code 304.
        intent.putExtra("phoneNum",phoneNum);
        setResult(100,intent);
        finish();
    }
    /**
     * 判断当前界面上的EditText区域是否被触摸
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Same strict-bounds test as in the other forms: true only for a touch outside the focused
        // EditText's window rectangle, and false for a null or non-EditText view.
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
    @Override
    public void showToast(String message) {
        ToastUtil.show(ModifyPhoneActivity.this, message);
    }

    /**
     * 监听当前屏幕点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // On a down event outside the focused field the keyboard is hidden; either way the event
        // is then dispatched as usual.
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
            ret = getWindow().superDispatchTouchEvent(event) ? true : onTouchEvent(event);
        }
        return ret;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(!NetworkUtils.isFastClick(this)) {
            switch (v.getId()) {
                case R.id.tb_left:
                    finish();
                    break;
                case R.id.verify_button:
                    // A code is requested only for a valid number, but the keyboard is hidden
                    // whether or not the request is sent.
                    if (validPhone(phoneItem)) {
                        presenter.sendVerifyCode(phoneItem.getEditTextView().getText().toString().trim(), ModifyPhoneActivity.this);
                    }
                    hideKeyboard(verifyButton);
                    break;
                case R.id.modify:

                    //获取修改的手机号
                    String mPhoneNumber = phoneItem.getEditTextView().getText().toString().trim();
                    String verifyCode = verifyItem.getEditTextView().getText().toString().trim();
                    //进行修改绑定手机号
                    if (validPhone(phoneItem)) {
                        // Only the number is checked here. The code and device details go to the
                        // presenter as typed, with each device field turned into text by appending
                        // an empty string.
                        presenter.modifyPhone(mPhoneNumber, ModifyPhoneActivity.this,
                                verifyCode,systerm + "",
                                deviceToken + "", deviceModel + "",
                                systemVersion + "", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()),
                                BaseApplication.pushType);
                    }
                    break;
                case R.id.forget_psw:
                    // This startActivity overload taking a class is inherited from the base
                    // activity. This screen is not finished, so back returns to it.
                    startActivity(PhoneCodeActy.class);
                    break;
                default:break;
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_layout);

        // initViews must run before initListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        initListeners();
        initExtra();
    }
}
