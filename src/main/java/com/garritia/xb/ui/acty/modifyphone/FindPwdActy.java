/*
 * Lets the user set a new password once PhoneCodeActy has checked the phone number and code, which
 * it passes in as the phoneNum and veriCode extras. Pressing complete validates the password and
 * posts it, with those extras and device details, to the reset endpoint. On success the user is
 * saved in UserManager with the new password and MainActy is opened in place of this screen. A
 * touch outside the focused text field closes the soft keyboard.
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
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.view.UserEditItem;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 找回密码
 */
public class FindPwdActy extends BaseFormActivity {

    private UserEditItem pswItem;
    private TextView completeButton;

    /**
     * Both are read from the starting intent in onCreate and sent unchanged with the reset
     * request.
     */
    private String phoneNum;
    private String veriCode;


    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon,0, "重置密码");
        pswItem = (UserEditItem)findViewById(R.id.psw_item);
        completeButton = (TextView) findViewById(R.id.complete);
    }

    /**
     * Shows a progress dialog until the server answers. A successful reset shows a toast and then
     * loads the full user by the returned id; whether that load succeeds or fails, a user is saved
     * with the typed password and MainActy starts. A refused reset shows the header description
     * when there is one, while a null response or a network error shows a generic failure toast.
     */
    private void resetPassword(final String password, String phoneNum, final String veriCode){
        showInteractingProgressDialog("重置密码中...");
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        map.put("veriCode", veriCode);
        map.put("password", password);
        //手机系统
        map.put("systerm",systerm + "");
        //手机唯一识别符
        map.put("deviceToken", deviceToken + "");
        //手机型号
        map.put("deviceModel", deviceModel + "");
        //系统版本号
        map.put("systemVersion", systemVersion + "");
        //APP版本号
        map.put("appVersion", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()));
        //手机厂家
        map.put("manufacturers", BaseApplication.pushType);
        // Appending an empty string turns each inherited device field above into text, so a null
        // field is sent as the word null.
        ApiClient.post(ApiUrls.resetPasswordUrl, map, new ResponseCallback() {
            // Not an override: onResponse below casts the raw result to AbsResponse and forwards
            // it here.
            public void onSuccess(final AbsResponse<User> response) {
                dismissInteractingProgressDialog();
                if(response != null) {
                    if(response.isSuccess()) {
                        ToastUtil.show(FindPwdActy.this, R.string.reset_success);

                        //请求用户信息
                        AppHelper.loadUser(response.getData().getuId(), new AppHelper.UserCallback() {
                            @Override
                            public void onSuccess(User u) {
                                dismissInteractingProgressDialog();
                                u.setPassword(password);
                                UserManager.getInstance().setUser(u);//保存用户信息
                                Intent intent = new Intent(FindPwdActy.this, MainActy.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FindPwdActy.this.startActivity(intent);
                                FindPwdActy.this.finish();
                            }

                            @Override
                            public void onFailure() {
                                dismissInteractingProgressDialog();
                                // When the full profile cannot be loaded, the user object returned
                                // by the reset itself is saved instead.
                                User returnUser = response.getData();
                                returnUser.setPassword(password);
                                UserManager.getInstance().setUser(returnUser);//保存用户信息
                                Intent intent = new Intent(FindPwdActy.this, MainActy.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FindPwdActy.this.startActivity(intent);
                                FindPwdActy.this.finish();
                            }
                        });
                    } else {
                        if(response.getHeader() != null) {
                            ToastUtil.show(FindPwdActy.this, response.getHeader().getDescription());
                        }
                    }
                } else {
                    ToastUtil.show(FindPwdActy.this, "重置密码失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtil.show(FindPwdActy.this, "重置密码失败");
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((AbsResponse) o);
            }
        });
    }



    private void initListeners(){
        pswItem.getEditTextView().addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Validation starts once six or more characters are typed, so short input is not
                // flagged while the user is still typing.
                if(editable.length() > 5) {
                    validPsw(pswItem);
                }
            }
        });

        completeButton.setOnClickListener(this);
    }

    /**
     * 判断当前界面上的EditText区域是否被触摸
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns true only when v is an EditText and the touch lies outside its window rectangle;
        // the bounds are strict, so a touch on the edge counts as outside. Example: a field at
        // (40, 200) sized 300 by 100 spans x 40..340 and y 200..300, so a touch at (100, 250)
        // gives false and one at (100, 350) gives true. A null or non-EditText view gives false
        // and leaves the keyboard as it is.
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
        // Only the down event of a gesture decides whether to hide the keyboard, and that event is
        // still dispatched normally afterwards.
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
            // Other events go to the window first and fall back to the activity's onTouchEvent
            // when nothing there consumed them.
            ret = getWindow().superDispatchTouchEvent(event) ? true : onTouchEvent(event);
        }
        return ret;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(!NetworkUtils.isFastClick(this)) {
            if(v.getId() == R.id.complete) {
                String password = pswItem.getEditTextView().getText().toString().trim();
                // validPsw runs first, and the reset request is sent only when both checks pass.
                if(validPsw(pswItem)
                        && invaliData(password, this)) {
                    resetPassword(password, phoneNum, veriCode);
                }
            } else if (v.getId() == R.id.tb_left) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_find_pwd);
        phoneNum = getIntent().getStringExtra("phoneNum");
        veriCode = getIntent().getStringExtra("veriCode");

        initViews();
        initListeners();
    }
}
