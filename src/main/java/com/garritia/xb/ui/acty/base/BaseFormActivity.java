/*
 * Base activity for form screens. On creation it records the device model, the SDK level and a
 * push token picked by BaseApplication.pushType, and sets an ignored forced-offline listener. It
 * supplies field checks that focus an invalid UserEditItem and set its error text, helpers that
 * move an ActionProcessButton between progress states, and a verify-code countdown. The countdown
 * is driven by taskHandler and verifyCodeCountdown.
 */
package com.garritia.xb.ui.acty.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.garritia.baseframe.utils.ViewUtils;
import com.garritia.baseframe.utils.ValidateUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.view.normalview.TitleIconBar;
import com.garritia.xb.R;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.view.UserEditItem;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 基础界面：设备推送信息、输入校验与验证码倒计时
 */
public class BaseFormActivity extends BaseActivity {

    /**
     * Tick interval of the verify-code countdown, in milliseconds.
     */
    protected static final int DELAY_MILLIS = 1000;
    protected TitleIconBar titleIconBar;
    /**
     * Counter shared by every runnable that showVerifySuccerss posts; each call overwrites it with
     * its own seconds value.
     */
    protected int verifyCodeCountdown = 120;
    /**
     * Created with the activity and bound to the looper of the thread that constructs it.
     */
    protected Handler taskHandler = new Handler();
    public String deviceModel;
    public String deviceToken;
    public String systemVersion;
    public int systerm = 1;
    public long uId;
    public boolean isRelease = false;

    /**
     * Returns true only for 6 to 30 characters, with a toast explaining each rejection. Example:
     * "abc" has length 3, so psw_length_min is shown and false is returned. Null or empty text
     * gives psw_null.
     */
    public boolean invaliData(String PSW, Context context) {
        if (TextUtils.isEmpty(PSW)) {
            ToastUtil.show(context, R.string.psw_null);
            return false;
        } else if (PSW.length() < 6) {
            ToastUtil.show(context, R.string.psw_length_min);
            return false;
        } else if (PSW.length() > 30) {
            ToastUtil.show(context, R.string.psw_length_max);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceModel = Build.MODEL;

        // pushType must be non-null, since a switch on a null String throws. Any value other than
        // "0" to "3" leaves deviceToken null.
        switch (BaseApplication.pushType) {

            case "2":
                deviceToken = com.meizu.cloud.pushsdk.PushManager.getPushId(BaseApplication.getInstance().getAppContext());
                break;

            case "1":
                deviceToken = BaseApplication.getInstance().getHuaweiToken();
                break;

            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance().getAppContext());
                break;

            case "0":
                deviceToken = BaseApplication.getInstance().getPushAgent().getRegistrationId();
                break;

        }

        // Stored as text; for example, SDK level 28 becomes "28".
        systemVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Forced-offline events from ILiveLoginManager are received and ignored.
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
            }
        });

        // The switch value is the constant 3000, so isRelease is always set to true.
        switch (3000) {
            case 2000:
                isRelease = false;
                break;
            case 3000:
                isRelease = true;
                break;
        }

    }

    public void setEditTextError(EditText editText, int error) {
        editText.setError(getString(error));
    }

    public void showHandleFail(int error, ActionProcessButton mProcessButton) {
        showHandleFail(getResources().getString(error), mProcessButton);
    }

    /**
     * ActionProcessButton treats -1 as the error state, 50 as in progress and 100 as complete;
     * these helpers set only those values.
     */
    public void showHandleFail(ActionProcessButton mProcessButton) {
        mProcessButton.setProgress(-1);
    }

    public void showHandleFail(String msg, ActionProcessButton mProcessButton) {
        showHandleFail(mProcessButton);
        showBottomMsg(msg);
    }

    public void showHandleSuccess(ActionProcessButton mProcessButton) {
        mProcessButton.setProgress(100);
    }

    public void showLoading(ActionProcessButton mProcessButton) {
        mProcessButton.setProgress(50);
    }

    /**
     * Hides the send button and shows the countdown label, then ticks once per second. Example
     * with seconds 3: the label shows 3, then 2, then 1, and on the fourth tick the counter is 0,
     * so the send button comes back. Each call posts its own runnable.
     */
    public void showVerifySuccerss(final TextView tVerifyCode, final TextView tVerifyCodeAgain, final int seconds) {
        verifyCodeCountdown = seconds;
        tVerifyCode.setClickable(false);
        tVerifyCode.setVisibility(View.GONE);
        tVerifyCodeAgain.setVisibility(View.VISIBLE);
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                /**
                 * 处理秒数过后再次获取
                 */
                if (verifyCodeCountdown == 0) {
                    // Countdown finished: the send button is clickable and visible again, both
                    // labels read verify_code_again, and the counter is reset for the next use.
                    tVerifyCode.setClickable(true);
                    tVerifyCode.setVisibility(View.VISIBLE);
                    tVerifyCodeAgain.setVisibility(View.GONE);
                    tVerifyCode.setText(R.string.verify_code_again);
                    tVerifyCodeAgain.setText(R.string.verify_code_again);
                    verifyCodeCountdown = seconds;
                } else {
                    tVerifyCodeAgain.setText(verifyCodeCountdown + getString(R.string.verify_code_point));
                    verifyCodeCountdown--;
                    // Re-posts itself, so the loop ends only when the counter reaches zero.
                    taskHandler.postDelayed(this, DELAY_MILLIS);
                }
            }
        }, DELAY_MILLIS);
    }

    /**
     * A null item counts as valid. Otherwise the text must pass ValidateUtils.isVerifyCode, and a
     * failure focuses the field and sets its error.
     */
    public boolean validVerifyCode(UserEditItem userEditItem) {
        if (userEditItem != null && !ValidateUtils.isVerifyCode(userEditItem.getEditTextView().getText().toString())) {
            ViewUtils.requestFocus(userEditItem.getEditTextView());
            setEditTextError(userEditItem.getEditTextView(), R.string.verify_code_error);
            return false;
        }
        return true;
    }

    public boolean validPhone(UserEditItem userEditItem) {
        if (userEditItem != null && !ValidateUtils.isPhone(userEditItem.getEditTextView().getText().toString())) {
            ViewUtils.requestFocus(userEditItem.getEditTextView());
            setEditTextError(userEditItem.getEditTextView(), R.string.phone_number_error);
            return false;
        }
        // Unlike the verify-code and password checks, a null item fails here.
        return userEditItem != null;
    }

    /**
     * A null item counts as valid. Invalid text focuses the field and sets psw_error.
     */
    public boolean validPsw(UserEditItem userEditItem) {
        if (userEditItem != null && !ValidateUtils.isPassword(userEditItem.getEditTextView().getText().toString())) {
            ViewUtils.requestFocus(userEditItem.getEditTextView());
            setEditTextError(userEditItem.getEditTextView(), R.string.psw_error);
            return false;
        }
        return true;
    }



}
