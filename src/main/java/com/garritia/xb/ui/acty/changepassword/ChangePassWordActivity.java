/*
 * Runs the change-password screen, with ChangePasswordPresenter doing the requests. The presenter
 * reports back through the ChangePasswordView callbacks: onVerifyCodeSent starts the verify button
 * display, showError toasts the message, and onPasswordChanged closes the screen with an OK
 * result. The typed verification code is checked on its own as soon as it reaches six characters.
 * The modify button checks both passwords with base-class helpers before sending them along with
 * the device details held by the base class.
 */
package com.garritia.xb.ui.acty.changepassword;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.changepassword.presenter.ChangePasswordPresenter;
import com.garritia.xb.ui.acty.changepassword.view.ChangePasswordView;
import com.garritia.xb.ui.acty.modifyphone.PhoneCodeActy;
import com.garritia.xb.view.UserEditItem;

public class ChangePassWordActivity extends BaseFormActivity implements View.OnClickListener, ChangePasswordView {

    private UserEditItem oldPswItem, newPswItem, verifyCodeItem;
    private TextView verifyButton, verifyButtonOn, forgetPswText, modifyButton;
    private ChangePasswordPresenter presenter;

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getResources().getString(R.string.change_login_psw));
        oldPswItem = (UserEditItem) findViewById(R.id.old_psw);
        newPswItem = (UserEditItem) findViewById(R.id.new_psw);
        verifyCodeItem = (UserEditItem) findViewById(R.id.verify_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        modifyButton = (TextView) findViewById(R.id.modify);
        forgetPswText = (TextView) findViewById(R.id.forget_psw);
        presenter = new ChangePasswordPresenter(this);
    }

    private void initListeners() {
        verifyCodeItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit once the length is six or more, so "12345" is ignored while
                // "123456", and any later edit to it, triggers a check.
                if (s.length() > 5) {//输入满六位时校验验证码
                    validVerifyCode(verifyCodeItem);
                }
            }
        });
        verifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
    }


    private void initPlaceholder() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_word_layout);
        initViews();
        initListeners();
        initPlaceholder();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no network, the verify code and modify clicks are dropped; back and forgot
        // password still work.
        if (NetworkUtils.isNetworkUnavailable(this)
                && (v.getId() == R.id.verify_button || v.getId() == R.id.modify)) return;
        switch (v.getId()) {
            case R.id.verify_button:
                // The code is sent to the phone number of the user held by UserManager, not one
                // typed on this screen.
                presenter.getVerifyCode(UserManager.getInstance().getUser().getPhoneNumber(), this);
                hideKeyboard(verifyButton);
                break;
            case R.id.modify:
                String oldPsw = oldPswItem.getEditTextView().getText().toString().trim();
                String newPsw = newPswItem.getEditTextView().getText().toString().trim();
                // Because of short-circuiting, a failing old password stops before the new one is
                // checked, so only the first problem is reported.
                if (!validPsw(oldPswItem) || !validPsw(newPswItem))
                    break;
                if (!invaliData(oldPsw, this) || !invaliData(newPsw, this))
                    break;
                // Each device value is turned into text by concatenating it with an empty string;
                // a null reference would become "null".
                presenter.changePassword(oldPsw, newPsw, this, systerm + "", deviceToken + "",
                        deviceModel + "", systemVersion + "",
                        ProfessionUtils.getVersionName(BaseApplication.getInstance().getBaseContext()),
                        BaseApplication.pushType);
                break;
            case R.id.forget_psw:
                startActivity(PhoneCodeActy.class);
                break;
            case R.id.tb_left:
                finish();
                break;
        }
    }

    @Override
    public void onVerifyCodeSent() {
        // Called by the presenter once the code is sent; both verify buttons and 120 go to the
        // base-class helper.
        showVerifySuccerss(verifyButton, verifyButtonOn, 120);
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.show(this, errorMessage);
    }

    @Override
    public void onPasswordChanged() {
        // Closes the screen with an OK result after the presenter reports success.
        finishActivityWithOk();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(TextView view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
