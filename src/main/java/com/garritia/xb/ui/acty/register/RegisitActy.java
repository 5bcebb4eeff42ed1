/*
 * Runs the phone-number sign-up screen: it enables the verification-code button once the phone
 * number passes validation, requests an SMS code, posts the sign-up form, then signs in to the
 * live SDK with the returned user before showing a success dialog and finishing with an OK result.
 * A failed live sign-in falls back to login(), which calls the sign-in API and on success tries
 * the live sign-in again; each path has its own counter capped by maxRetryCount. The location
 * callback fills the city and province fields, which register() sends with the form, so they stay
 * empty until a GPS or network fix arrives.
 */
package com.garritia.xb.ui.acty.register;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.service.BackService;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.TransparentActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.view.UserEditItem;
import com.garritia.xb.view.dialog.SuccessDialog;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisitActy extends BaseFormActivity {

    private UserEditItem phoneItem;
    private UserEditItem verifyItem;
    private UserEditItem pswItem;

    private TextView verifyButton;
    private TextView verifyButtonOn;
    private TextView regisitButton;

    private TextView regisitCodeButton;
    private TextView agreeText;
    private static final String TAG = RegisitActy.class.getSimpleName();
    /**
     * Upper bound shared by both retry counters: an attempt is retried while its counter is still
     * at most 5, so each path makes up to six attempts in total.
     */
    private final int maxRetryCount = 5;
    /**
     * Incremented by login(), not by register(), so it counts sign-in API attempts.
     */
    private int registerRetryCount = 0;
    /**
     * Incremented on each live SDK sign-in attempt; onError compares it to maxRetryCount to decide
     * whether to try login() again.
     */
    private int loginRetryCount = 0;

    /**
     * Created only after location permission is granted (or below API 23), so it stays null if
     * permission is denied; onDestroy checks for that.
     */
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationListener();
    /**
     * Filled by LocationListener and sent as both "location" and "locationCity" in register(); it
     * stays "" when no usable fix has arrived yet.
     */
    private String city = "";
    private String province = "";

    private void hideKeyboard(TextView textView) {
//        隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Underlines only the last four characters of text, so text must be at least four characters
     * long; for the 13-character agreement sentence the span covers indexes 9 to 13, the final
     * four characters.
     */
    private void setUnderlineText(TextView textView, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new UnderlineSpan(), text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * Signs in to the live SDK with the user's signature name and cloud signature. On success it
     * reloads the user profile, stores it in UserManager, handles any pending invite URL and shows
     * the success dialog. On error it retries through login() until loginRetryCount passes
     * maxRetryCount.
     */
    private void loginLive(final User loginUser) {
        loginRetryCount++;
        ILiveLoginManager.getInstance().iLiveLogin(loginUser.getSigName(), loginUser.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The dialog, toast and activity start below are posted with runOnUiThread, so
                // they run on the main thread whatever thread the SDK callback uses.
                RegisitActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(RegisitActy.this, "登录成功");
                        // If reloading the profile fails, the user from the sign-in response is
                        // stored instead, so both branches end with a user in UserManager and the
                        // same dialog flow.
                        AppHelper.loadUser(loginUser.getuId(), new AppHelper.UserCallback() {
                            @Override
                            public void onFailure() {
                                UserManager.getInstance().setUser(loginUser);
//                                邀请码含proxy时打开TransparentActy，否则清空邀请码
                                if(!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(RegisitActy.this))){
                                    if(UserManager.getInstance().getPendingUrl(RegisitActy.this).contains("proxy")){
                                        Intent intent = new Intent(RegisitActy.this, TransparentActy.class);
                                        intent.putExtra("from", 3);
                                        startActivity(intent);
                                    }else {
                                        UserManager.getInstance().savePendingUrl(RegisitActy.this,"");
                                    }
                                }
                                // The dialog is skipped when the activity is already finishing,
                                // because showing a dialog on a finishing activity would fail.
                                // Closing the dialog is what finishes the screen with the OK
                                // result.
                                if (!isFinishing()) {
                                    SuccessDialog dialog = new SuccessDialog(RegisitActy.this);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishActivityWithOk();
                                        }
                                    });
                                    dialog.show();
                                }
                                // This closes the progress dialog opened by register() or login();
                                // neither of those closes it on a successful response.
                                dismissInteractingProgressDialog();
                            }

                            @Override
                            public void onSuccess(User user) {
                                // The freshly loaded profile has no password, so the one typed on
                                // this screen is copied onto it when it is not empty.
                                if (!TextUtils.isEmpty(loginUser.getPassword()))
                                    user.setPassword(loginUser.getPassword());
                                UserManager.getInstance().setUser(user);
//                                邀请码含proxy时打开TransparentActy，否则清空邀请码
                                if(!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(RegisitActy.this))){
                                    if(UserManager.getInstance().getPendingUrl(RegisitActy.this).contains("proxy")){
                                        Intent intent = new Intent(RegisitActy.this, TransparentActy.class);
                                        intent.putExtra("from", 3);
                                        startActivity(intent);
                                    }else {
                                        UserManager.getInstance().savePendingUrl(RegisitActy.this,"");
                                    }
                                }
                                if (!isFinishing()) {
                                    SuccessDialog dialog = new SuccessDialog(RegisitActy.this);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishActivityWithOk();
                                        }
                                    });
                                    dialog.show();
                                }
                                dismissInteractingProgressDialog();
                            }
                        });
                    }
                });
                // Started right after the SDK reports success, outside the UI runnable, so the
                // service starts before the profile reload finishes.
                Intent intent = new Intent(RegisitActy.this, BackService.class);
                startService(intent);
            }

            @Override
            public void onError(final String module, final int errCode, final String errMsg) {
                RegisitActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 50 ms delay goes through a new Handler created on the main thread.
                        // Note that the retry repeats the sign-in API call (login()), not just the
                        // live SDK step.
                        if (loginRetryCount <= maxRetryCount) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    login();
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtil.show(RegisitActy.this, "登录失败");
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "注册");
        phoneItem = (UserEditItem) findViewById(R.id.phone_item);
        verifyItem = (UserEditItem) findViewById(R.id.verify_item);
        pswItem = (UserEditItem) findViewById(R.id.psw_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        regisitButton = (TextView) findViewById(R.id.regisit);
        regisitCodeButton = (TextView) findViewById(R.id.regisit_code);
        agreeText = (TextView) findViewById(R.id.agree);
    }


    private void bindListeners() {
        // Phone check: the verify button becomes clickable only once the input has 11 or more
        // characters and validPhone accepts it; shorter input is still validated for feedback, but
        // the button stays unclickable.
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 10) {
                    if (validPhone(phoneItem)) {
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
            public void afterTextChanged(Editable s) {
                // Verification code and password are only validated from six characters on, so the
                // user is not warned while still typing.
                if (s.length() > 5) {
                    validVerifyCode(verifyItem);
                }
            }
        });
        pswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    validPsw(pswItem);
                }
            }
        });

        verifyButton.setOnClickListener(this);
        regisitButton.setOnClickListener(this);
        regisitCodeButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // The "condition" value "2" is sent with the phone number in the verification-code
        // request; an empty phone shows the input hint instead of calling the server.
        Map<String, String> map = new HashMap<>();
        String phone = phoneItem.getEditTextView().getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            ToastUtil.show(this, getResources().getString(R.string.mobile_edit_hint));
        else {
            map.put("phoneNum", phone);
            map.put("condition", "2");
            ApiClient.get(ApiUrls.verifyCodeUrl, map, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The countdown is kept in UserManager rather than in this activity,
                            // so onCreate can resume it if the screen is reopened within the 120
                            // seconds.
                            UserManager.getInstance().startVerifyCountdown();
                            showVerifySuccerss(verifyButton, verifyButtonOn,120);
                        } else {
                            ToastUtil.show(RegisitActy.this, response.getHeader().getDescription());
                        }
                    } else {
                        ToastUtil.show(RegisitActy.this, R.string.get_vercode_error);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(RegisitActy.this, R.string.get_vercode_error);
                }
            });
        }
    }


    /**
     * 注册
     */
    private void register() {
        // The progress dialog stays up on success and is closed later by loginLive; only the
        // failure branches here close it.
        showInteractingProgressDialog("注册中...");
        final String phone = phoneItem.getEditTextView().getText().toString().trim();
        String verify = verifyItem.getEditTextView().getText().toString().trim();
        final String psw = pswItem.getEditTextView().getText().toString().trim();

        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("needVeriCode", "1");
        map.put("veriCode", verify);
        map.put("password", psw);
        // These device fields are not declared in this class. Appending "" turns a null value into
        // the string "null" rather than omitting the entry.
        map.put("systerm", systerm + "");
        map.put("deviceToken", deviceToken + "");
        map.put("deviceModel", deviceModel + "");
        map.put("systemVersion", systemVersion + "");
        map.put("manufacturers", BaseApplication.pushType);
        // The city is sent twice, as "location" and as "locationCity"; both are "" if no location
        // fix has arrived.
        map.put("location", city);
        map.put("locationCity", city);
        map.put("locationProvince", province);
        map.put("channel", AppHelper.getChannelName(this));

        ApiClient.post(ApiUrls.signupUrl, map, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess()) {
                    // The password is read again from the field rather than reusing the final psw
                    // captured above, so it reflects the field at response time.
                    String psw = pswItem.getEditTextView().getText().toString().trim();
                    UserManager.getInstance().onEvent(RegisitActy.this, "UM_REGISTER");
                    // The password is attached to the returned user so that a later profile reload
                    // in loginLive can copy it back.
                    User user = response.getData();
                    user.setPassword(psw);
                    loginLive(user);
                } else {
                    if (response != null && response.getHeader() != null) {
                        dismissInteractingProgressDialog();
                        ToastUtil.show(RegisitActy.this, response.getHeader().getDescription());
                    } else {
                        dismissInteractingProgressDialog();
                        ToastUtil.show(RegisitActy.this, R.string.regisit_failed);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                ToastUtil.show(RegisitActy.this, R.string.regisit_failed);
            }
        });

    }


    /**
     * Signs in with the typed phone and password. A success with data hands the user to loginLive.
     * Any failure or error calls login() again immediately, with no delay, until
     * registerRetryCount exceeds maxRetryCount. Example: first call count 1 fails, and so on up to
     * count 6, which fails and shows the server's message or "登录失败".
     */
    private void login() {
        registerRetryCount++;
        // Each retry shows the progress dialog again with the same text; it is closed only when
        // retries run out or loginLive finishes.
        showInteractingProgressDialog("注册中...");
        final String phone = phoneItem.getEditTextView().getText().toString().trim();
        final String password = pswItem.getEditTextView().getText().toString().trim();

        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("password", password);
        map.put("systerm", systerm + "");
        map.put("appVersion", ProfessionUtils.getVersionName(BaseApplication.getInstance().getBaseContext()));
        map.put("deviceToken", deviceToken + "");
        map.put("deviceModel", deviceModel + "");
        map.put("systemVersion", systemVersion + "");
        map.put("manufacturers", BaseApplication.pushType);

        ApiClient.post(ApiUrls.signinUrl, map, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                // Unlike register(), a successful response with null data also counts as a failure
                // here and is retried.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    LogUtil.log(TAG, "登录成功");
                    User user = response.getData();
                    user.setPassword(password);
                    loginLive(user);
                } else {
                    if (registerRetryCount <= maxRetryCount) {
                        login();
                    } else {
                        dismissInteractingProgressDialog();
                        if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                            ToastUtil.show(RegisitActy.this, response.getHeader().getDescription());
                        } else {
                            ToastUtil.show(RegisitActy.this, "登录失败");
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (registerRetryCount <= maxRetryCount) {
                    login();
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtil.show(RegisitActy.this, "登录失败");
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover this screen's title
        // bar back button and its four buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finish();
                break;
            case R.id.verify_button:
                requestVerifyCode();
                hideKeyboard(verifyButton);
                break;
            case R.id.agree:
                Intent intent = new Intent(this, WebView.class);
                intent.putExtra("url", ApiUrls.userGuideUrl);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            case R.id.regisit:
                // The three checks run in order and stop at the first failure, so only the first
                // invalid field is reported.
                if (validPhone(phoneItem) && validVerifyCode(verifyItem) && validPsw(pswItem)) {
                    ToastUtils.onEvent(this, 53);
                    register();
                }
                break;
            case R.id.regisit_code:
                // The "regisit_code" button finishes the screen with the same OK result as a
                // completed sign-up.
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_regist);
        initViews();
        // A positive value means a code was requested recently, possibly from an earlier instance
        // of this screen, so the countdown view is restored with the remaining seconds; otherwise
        // the plain clickable button is shown.
        int timeCount = UserManager.getInstance().getVerifyCountdown();
        if(timeCount>0){
            showVerifySuccerss(verifyButton, verifyButtonOn, timeCount);
        }else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }
        bindListeners();
        requestLocationPermission();
        // The last four characters, "用户协议", are underlined to mark the clickable agreement link
        // handled in onClick.
        setUnderlineText(agreeText, "用户注册即视为同意用户协议");
    }

    @Override
    protected void onDestroy() {
        // The client exists only if location was started, so without permission there is nothing
        // to unregister or stop.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Configured for high-accuracy mode with address lookup, which is what provides the city
        // and province, and with GPS off. Callers must call start() afterwards.
        locationClient = new LocationClient(this);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fix types update the fields; any other type leaves the previous
            // city and province unchanged.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                city = location.getCity();
                province = location.getProvince();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    public void requestLocationPermission() {
        // On API 23 and above, location is started only from permissionCallback once access is
        // granted. Below 23 permissions are granted at install time, so location starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 102 ties this request to the matching cases in permissionCallback. The
            // rationale dialog is shown when the library reports that an explanation is needed.
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(RegisitActy.this, rationale)
                                    .show();
                        }
                    })
                    .start();
        } else {
            initLocation();
            locationClient.start();
        }
    }

    /**
     * Handles the result of the location permission request. Granting starts the location client;
     * denying shows a toast, and if the denial is permanent, opens the library's settings dialog
     * with request code 300.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 102: {
                    initLocation();
                    locationClient.start();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102: {
                    Toast.makeText(RegisitActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // This check runs for every denied request code, not only 102, so the settings prompt
            // appears whenever a denied permission is marked as never-ask-again.
            if (AndPermission.hasAlwaysDeniedPermission(RegisitActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(RegisitActy.this, 300).show();
            }

        }
    };

}
