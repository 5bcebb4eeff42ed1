/*
 * Shows the current user's bound phone number in masked form and opens ModifyPhoneActivity to
 * change it. On creation, showMaskedPhone reads the number saved on UserManager's user. When
 * ModifyPhoneActivity answers request 304 with result 100, the new number in its phoneNum extra is
 * masked, shown and written back to that shared user.
 */
package com.garritia.xb.ui.acty.modifyphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DimenUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.view.UserSettingItem;

/**
 * 绑定手机号的详情界面
 *
 */
public class BindingPhoneNumActy extends BaseFormActivity implements View.OnClickListener {

    private UserSettingItem phoneNumItem;
    private TextView changePhoneButton;
    /**
     * Set from UserManager inside showMaskedPhone and null until that method finds a logged-in
     * user.
     */
    private User user;//用户

    /**
     * 初始化控件
     */
    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon,0, R.string.bind_phone);
        phoneNumItem = (UserSettingItem)findViewById(R.id.phone_num);
        changePhoneButton = (TextView) findViewById(R.id.change_phonenum);
        changePhoneButton.setOnClickListener(this);
    }

    /**
     * A non-empty argument is shown and also stored on the user; otherwise the user's saved number
     * is shown; otherwise the field is cleared. Nothing happens when UserManager has no user.
     * Masking keeps the first 3 characters and everything from index 7 on, so the number needs at
     * least 7 characters; for example 12345678901 becomes 123 **** 8901.
     */
    private void showMaskedPhone(String intentPhoneNum) {
        if(UserManager.getInstance().getUser() != null){
            user = UserManager.getInstance().getUser();
            // Leaves 20dp, converted to pixels for this screen's density, clear at the right of
            // the text.
            phoneNumItem.getEditTextView().setPadding(0,0, DimenUtils.dipToPx(getBaseContext(),20.0F), 0);
            if (!TextUtils.isEmpty(intentPhoneNum)) {

                //设置手机号为xxx **** xxxx的格式
                String phoneNum = intentPhoneNum.substring(0,3) + " **** " + intentPhoneNum.substring(7 ,intentPhoneNum.length());
                phoneNumItem.getEditTextView().setText(phoneNum);

                // Both fields on the shared user get the new number, so code reading either one
                // sees it.
                UserManager.getInstance().getUser().setPhoneNumber(intentPhoneNum);
                UserManager.getInstance().getUser().setThirdBindPhoneNum(intentPhoneNum);
            } else if (!TextUtils.isEmpty(user.getPhoneNumber())){
                //原先绑定了手机号
                String phoneNum = user.getPhoneNumber();
                phoneNum = phoneNum.substring(0,3) + " **** " + phoneNum.substring(7 ,phoneNum.length());
                phoneNumItem.getEditTextView().setText(phoneNum);
            } else {
                //原先没有绑定手机号
                phoneNumItem.getEditTextView().setText("");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 304 is the request code used when onClick opens ModifyPhoneActivity, whose
        // returnPhoneNum answers with result 100 and the number in the phoneNum extra.
        if(requestCode == 304) {
            switch (resultCode){
                case 100:
                    String intentPhoneNum = data.getStringExtra("phoneNum");
                    //显示新绑定的手机号
                    showMaskedPhone(intentPhoneNum);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks that NetworkUtils.isFastClick reports as too quick are ignored.
        if(!NetworkUtils.isFastClick(this)) {
            switch (v.getId()) {
                case R.id.tb_left:
                    finish();
                    break;

                case R.id.change_phonenum:
                    Intent intent = new Intent(this,ModifyPhoneActivity.class);
                    startActivityForResult(intent,304);
                    break;

                default:
                    break;

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_binding_phone_num);
        initViews();

        // An empty argument makes showMaskedPhone fall through to the number already saved on the
        // user.
        showMaskedPhone("");
    }
}
