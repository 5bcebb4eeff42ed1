/*
 * Runs the login screen, with three ways in: phone number and password, phone number and SMS
 * verification code, or a QQ, WeChat or Weibo account. Each server login path (phoneLogin,
 * phoneCodeLogin, thirdLogin) posts to the backend and, on success, hands the returned User to
 * iliveLogin, which signs in to the Tencent iLive SDK. After that, onLoginSuccess stores the user,
 * may show a first-sign-in dialog, and ends in jumpAfterLogin. loginCount and iliveRetryCount are
 * shared by all paths and must be zeroed by resetCounters before each user-started attempt. A
 * third-party account that the server flags for binding detours through ThirdBindPhoneActy and
 * comes back through onActivityResult into iliveLoginAndSync.
 */
package com.garritia.xb.ui.acty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.KeyboardUtil;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.PhoneUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.QQUserInfo;
import com.garritia.xb.bean.SerializableMap;
import com.garritia.xb.bean.SinaUesrInfo;
import com.garritia.xb.bean.ThirdLoginUserInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.service.BackService;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.login.UserRemarkPresenter;
import com.garritia.xb.ui.acty.login.UserRemarkView;
import com.garritia.xb.ui.acty.modifyphone.PhoneCodeActy;
import com.garritia.xb.ui.acty.register.RegisitActy;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.weibo.SinaUserApi;
import com.garritia.xb.view.UserEditItem;
import com.garritia.xb.view.dialog.RealNameDialog;
import com.garritia.xb.view.dialog.SuccessDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login screen activity; it also implements UserRemarkView so the presenter can report role
 * results and account conflicts back to it.
 */
public class LoginActy extends BaseFormActivity implements UserRemarkView {
    private static final String TAG = LoginActy.class.getSimpleName();
    private LinearLayout loginLayout;
    private LinearLayout codeLayout;

    private TextView loginTextView;
    private TextView loginLine;
    private TextView codeLine;
    private TextView codeTextView;

    /**
     * Chooses the form the login button submits: true for password mode, false for
     * verification-code mode; onClick and onActivityResult keep it in step with switchLoginMode.
     */
    private boolean isPhoneLogin;
    private TextView loginOrRegistBtn;
    private TextView forgetPswBtn;
    private TextView wechatBtn;
    private TextView qqBtn;
    private TextView sinaBtn;
    private TextView verifyButton;
    private TextView verifyButtonOn;
    private UserEditItem phoneItem;
    private UserEditItem pswItem;
    private UserEditItem codePhoneItem;
    private UserEditItem codeVerifyItem;
    private LinearLayout codeContentLayout;
    private LinearLayout loginContentLayout;

    private LinearLayout thirdLoginLayout;
    private LinearLayout loginContent;
    private TextView registBtn;

    /**
     * qq用户信息请求对象
     */
    private UserInfo qqUserInfoClient;

    /**
     * 新浪登录授权controller
     */
    private SsoHandler ssoHandler;
    /**
     * 登录失败最大重试次数
     */
    private final int maxRetryCount = 5;
    /**
     * 登录次数  用于失败重试计数
     */
    private int loginCount = 0;
    /**
     * ilive登录次数  失败自动重试
     */
    private int iliveRetryCount = 0;

    /**
     * Last QQ profile received, reused when a failed iLive login reruns thirdLogin.
     */
    private QQUserInfo qqUserInfo;

    private SinaUesrInfo sinaUserInfo;

    /**
     * Profile used by the last thirdLogin call, so iliveLogin's retry can repeat the same
     * third-party request.
     */
    private ThirdLoginUserInfo thirdLoginUserInfo;

    // 授权成功后的Token
    private String thirdAuthToken;

    // 第三方认证的ID  QQ为openID
    private String thirdAuthId;

    // 第三方认证类型
    private int thirdAuthType;

    // 当前登录用户信息  用于手机与第三方绑定账号
    private static User currentUser;

    /**
     * Set by thirdLogin and cleared by phoneLogin; iliveLogin's retry reads it to decide which
     * server login to repeat.
     */
    private boolean isThirdLogin;

    /**
     * Receives the Weibo profile JSON, parses it and starts the server sign-in with auth type 3,
     * using the token and uid stored by SinaAuthListener.
     */
    private class SinaRequestListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            sinaUserInfo = JsonUtils.fromJson(response, SinaUesrInfo.class);
            thirdLogin(sinaUserInfo, thirdAuthToken, thirdAuthId, 3, true);
        }

        @Override
        public void onWeiboException(WeiboException weiboException) {

        }
    }

    /**
     * Receives the Weibo authorization result that onActivityResult forwards through ssoHandler.
     */
    private class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // The bundle must hold a numeric uid: Long.parseLong throws on a missing or
            // non-numeric value before the token is checked.
            long uid = Long.parseLong(values.getString("uid"));
            // Token and id are only overwritten when the session is valid; otherwise the values
            // from an earlier attempt stay in the fields.
            if (accessToken != null && accessToken.isSessionValid()) {
                thirdAuthToken = values.getString("access_token");
                thirdAuthId = values.getString("uid");
            }
            SinaUserApi sinaUserApi = new SinaUserApi(LoginActy.this, "YOUR_SINA_APP_KEY", accessToken);
            sinaUserApi.loadUser(uid, new SinaRequestListener());
        }

        @Override
        public void onCancel() {
            ToastUtil.show(LoginActy.this, "登录取消");
            dismissInteractingProgressDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * Read from the "from" intent extra in onCreate; defaults to 0.
     */
    private int loginFrom = 0;

    /**
     * 定位对象
     */
    private LocationClient locationClient = null;
    /**
     * Created when the activity is constructed, so it already exists when initLocation registers
     * it.
     */
    private BDLocationListener locationListener = new LocationListener();

    /**
     * city and province stay empty strings until LocationListener gets a GPS or network fix, and
     * phoneCodeLogin sends whatever they hold at that moment.
     */
    private String city = "";
    private String province = "";
    /**
     * Handles the location permission result for request code 102; only this code gets a specific
     * reaction.
     */
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 102:
                    // initLocation must run first, because locationClient stays null until it
                    // builds the client.
                    initLocation();
                    locationClient.start();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    Toast.makeText(LoginActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(LoginActy.this, deniedPermissions)) {
                // If the user has blocked the permission for good, a dialog leading to the system
                // settings is shown, using request code 300.
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(LoginActy.this, 300)
                        .show();
            }
        }
    };

    /**
     * Set only when the first server response of an attempt (loginCount == 1) reports a first
     * sign-in; onLoginSuccess and iliveLoginAndSync read it to choose the welcome dialogs.
     */
    private boolean isFirstSignin = false;// 标记是否第一次注册登录

    /**
     * Builds the Baidu location client with address lookup turned on, so city and province come
     * back, and with GPS off; it does not start it.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Binds the views, wires the listeners and registers on the event bus; onDestroy unregisters.
     * The presenter is created before the "conflict" check so notifyDone has an object to run on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_login);
        initViews();
        initCodeViews();
        initData();
        initListeners();
        bindClickListeners();
        loginPresenter = new UserRemarkPresenter(this);
        eventBus.register(this);
        if (getIntent() != null && getIntent().hasExtra("conflict")) {
            loginPresenter.notifyDone();
        }
        // In phone mode (login mode 0) the last saved phone number is filled in, and the cursor is
        // placed at its end.
        if (UserManager.getInstance().getLoginMode(this) == 0 && !TextUtils.isEmpty(UserManager.getInstance().getSavedPhone(this))) {
            phoneItem.getEditTextView().setText(UserManager.getInstance().getSavedPhone(this));
            phoneItem.getEditTextView().setSelection(phoneItem.getEditTextView().getText().toString().length());
        }
        loginFrom = getIntent().getIntExtra("from", 0);
        if (loginFrom == 1) {
            UserManager.getInstance().getPendingUrl(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private UserRemarkPresenter loginPresenter;

    /**
     * 页面初始化参数控件绑定等
     */
    private void initViews() {
        isPhoneLogin = true;
        initTitleBar(R.id.bar, R.drawable.login_close, 0, "");
        phoneItem = (UserEditItem) findViewById(R.id.phone_item);
        pswItem = (UserEditItem) findViewById(R.id.psw_item);
        loginOrRegistBtn = (TextView) findViewById(R.id.login_or_rigest_btn);
        forgetPswBtn = (TextView) findViewById(R.id.forget_psw);
        wechatBtn = (TextView) findViewById(R.id.wechat);
        qqBtn = (TextView) findViewById(R.id.qq);
        sinaBtn = (TextView) findViewById(R.id.sina);
        loginLayout = (LinearLayout) findViewById(R.id.login_ll);
        loginTextView = (TextView) findViewById(R.id.login_tv);
        loginLine = (TextView) findViewById(R.id.login_line);
        loginContentLayout = (LinearLayout) findViewById(R.id.login_content_ll);
        thirdLoginLayout = (LinearLayout) findViewById(R.id.login_third_ll);
        loginContent = (LinearLayout) findViewById(R.id.login_content);
        registBtn = (TextView) findViewById(R.id.regist_tv_btn);
    }

    /**
     * Also restores the verification button: if UserManager still has countdown time from an
     * earlier request, the countdown display resumes. For example, 45 seconds left shows the
     * running timer instead of a clickable button.
     */
    private void initCodeViews() {
        codeLayout = (LinearLayout) findViewById(R.id.code_ll);
        codeTextView = (TextView) findViewById(R.id.code_tv);
        codeLine = (TextView) findViewById(R.id.code_line);
        codeContentLayout = (LinearLayout) findViewById(R.id.code_content_ll);

        codePhoneItem = (UserEditItem) findViewById(R.id.code_phone_item);
        codeVerifyItem = (UserEditItem) findViewById(R.id.code_verify_item);

        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);

        int duration = UserManager.getInstance().getVerifyCountdown();
        if (duration > 0) {
            showVerifySuccerss(verifyButton, verifyButtonOn, duration);
        } else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }
    }

    private void initData() {
    }

    /**
     * 控件添加事件
     */
    private void initListeners() {
        // Validates the password once it reaches six characters (length > 5), so feedback starts
        // only after enough has been typed.
        pswItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 5) {
                    validPsw(pswItem);
                }
            }
        });

        forgetPswBtn.setOnClickListener(this);
        loginOrRegistBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        registBtn.setOnClickListener(this);

        // The password form and the code form share one phone number. Each watcher copies the text
        // into the other field, and the equality checks stop the two watchers from setting each
        // other's text without end.
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(phoneItem.getEditTextView().getText().toString())) {
                    phoneItem.getEditTextView().setText(s);
                }
                if (!s.toString().equals(codePhoneItem.getEditTextView().getText().toString())) {
                    codePhoneItem.getEditTextView().setText(s);
                }
            }
        });
        codePhoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(phoneItem.getEditTextView().getText().toString())) {
                    phoneItem.getEditTextView().setText(s);
                }
                if (!s.toString().equals(codePhoneItem.getEditTextView().getText().toString())) {
                    codePhoneItem.getEditTextView().setText(s);
                }
            }
        });

    }

    private void bindClickListeners() {
        verifyButton.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
    }


    /**
     * Forwards every result to the Weibo SSO handler first, then routes on the request code: the
     * QQ SDK result, the bind-phone screen (305) or the registration screen (8093).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 11101) {
            // QQ login results are handed to the Tencent SDK, which calls QqLoginListener.
            Tencent.handleResultData(data, new QqLoginListener());
        } else if (requestCode == 305) {
            switch (resultCode) {
                // The third-party account is now bound to a phone. The auth type, id and token
                // saved in the static currentUser by thirdLogin are copied onto the user that
                // UserManager holds, and then only the iLive step runs.
                case ThirdBindPhoneActy.RESULT_BOUND:
                    showInteractingProgressDialog("登录中...");
                    User user = UserManager.getInstance().getUser();
                    user.setThirdAuthType(currentUser.getThirdAuthType());
                    user.setThirdAuthId(currentUser.getThirdAuthId());
                    user.setThirdAuthToken(currentUser.getThirdAuthToken());
                    UserManager.getInstance().setUser(user);
                    iliveLoginAndSync(user);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 8093) {
            // Coming back from registration switches to code login and opens the keyboard on the
            // phone field.
            isPhoneLogin = false;
            switchLoginMode(false);
            KeyboardUtil.showSoftInput(codePhoneItem.getEditTextView());
        }

    }

    /**
     * Both counters must be zero before a new user-started attempt; otherwise retries left over
     * from earlier attempts would shorten the retry budget.
     */
    private void resetCounters() {
        iliveRetryCount = 0;
        loginCount = 0;
    }

    /**
     * Dispatches clicks. Each login button records its login mode (0 phone, 1 WeChat, 2 QQ, 3
     * Weibo) before starting, because onLoginSuccess and the conflict dialog read that mode later.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                // Closing the screen drops the pending URL and the stored user, so nothing half
                // logged in remains.
                UserManager.getInstance().savePendingUrl(this, "");
                UserManager.getInstance().setUser(null);
                finishActivityWithOk();
                break;
            case R.id.qq:
                UserManager.getInstance().setLoginMode(this, 2);
                resetCounters();
                showInteractingProgressDialog("登录中...");
                // If a QQ session is already valid it is logged out first, so each tap runs a
                // fresh authorization and the listener gets a new openid and token.
                if (!BaseApplication.getInstance().tencentApi.isSessionValid()) {
                    BaseApplication.getInstance().tencentApi.login(this, "", new QqLoginListener());
                } else {
                    BaseApplication.getInstance().tencentApi.logout(this);
                    BaseApplication.getInstance().tencentApi.login(this, "", new QqLoginListener());
                }

                break;
            case R.id.wechat:
                UserManager.getInstance().setLoginMode(this, 1);
                resetCounters();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                if (!BaseApplication.getInstance().wxApi.isWXAppInstalled()) {
                    Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                } else {
                    // The activity finishes right after sending the WeChat request, so the WeChat
                    // result is not handled on this screen.
                    BaseApplication.getInstance().wxApi.sendReq(req);
                    finish();
                }
                break;
            case R.id.sina:
                showInteractingProgressDialog("登录中...");

                UserManager.getInstance().setLoginMode(this, 3);
                resetCounters();
                // The SSO handler is made once and kept, because onActivityResult needs the same
                // instance to deliver the Weibo authorization result.
                if (ssoHandler == null) {
                    ssoHandler = new SsoHandler(this, BaseApplication.getInstance().weiboAuthInfo);
                }
                if (ssoHandler != null) {
                    ssoHandler.authorize(sinaAuthListener);
                }
                break;
            case R.id.login_or_rigest_btn:
                UserManager.getInstance().setLoginMode(this, 0);
                // Password mode needs a valid phone and password. Code mode only checks the phone
                // here; the typed code is sent to the server as it is.
                if (isPhoneLogin) {
                    if (validPhone(phoneItem) && validPsw(pswItem)) {
                        resetCounters();
                        phoneLogin(true);
                    }
                } else {
                    ToastUtils.recordEvent(this, AppConstants.CODE_LOGIN);
                    if (validPhone(codePhoneItem)) {
                            resetCounters();
                            phoneCodeLogin();
                    }
                }
                break;
            case R.id.login_ll:
                isPhoneLogin = true;
                switchLoginMode(true);
                phoneItem.getEditTextView().setSelection(phoneItem.getEditTextView().getText().toString().length());
                break;
            case R.id.regist_tv_btn:
                // Registration is opened for a result, so coming back (8093) lands in code-login
                // mode.
                startActivityForResult(RegisitActy.class, 8093);
                break;
            case R.id.code_ll:
                isPhoneLogin = false;
                switchLoginMode(false);
                KeyboardUtil.showSoftInput(codePhoneItem.getEditTextView());
                codePhoneItem.getEditTextView().setSelection(codePhoneItem.getEditTextView().getText().toString().length());
                break;
            case R.id.forget_psw:
                startActivity(PhoneCodeActy.class);
                break;
            case R.id.verify_button:
                // The phone format is checked before any request. requestVerifyCode checks again
                // for an empty trimmed value.
                if (!PhoneUtils.isPhoneNumber(codePhoneItem.getEditTextView().getText().toString())) {
                    ToastUtil.showLong(this, R.string.phone_number_error);
                } else {
                    requestVerifyCode();
                    hideKeyboard(verifyButton);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void requestVerifyCode() {
        Map<String, String> parameters = new HashMap<String, String>();
        String phone = codePhoneItem.getEditTextView().getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, getResources().getString(R.string.mobile_edit_hint));
        } else {
            parameters.put("phoneNum", phone);
            parameters.put("condition", "0");
            ApiClient.post(ApiUrls.verifyCodeUrl, parameters, new ResponseCallback() {
                public void handleResponse(AbsResponse<Object> absResponse) {
                    if (absResponse != null) {
                        if (absResponse.isSuccess()) {
                            // On success the countdown is started in UserManager and shown for 120
                            // seconds. Because the countdown lives in UserManager, initCodeViews
                            // can resume it if the screen is opened again.
                            UserManager.getInstance().startVerifyCountdown();
                            showVerifySuccerss(verifyButton, verifyButtonOn, 120);
                        } else {
                            // A response the server rejects shows its header description; a null
                            // response or a network error shows the generic message instead.
                            ToastUtil.show(LoginActy.this, absResponse.getHeader().getDescription());
                        }
                    } else {
                        ToastUtil.showRes(LoginActy.this, R.string.get_vercode_error);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.showRes(LoginActy.this, R.string.get_vercode_error);
                }

                @Override
                public void onResponse(Object response) {
                    handleResponse((AbsResponse) response);
                }
            });
        }
    }

    /**
     * Hides the soft keyboard, using the given view's window token.
     */
    private void hideKeyboard(TextView verifyButton) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(verifyButton.getWindowToken(), 0);
    }

    /**
     * 根据第三方的返回结果 处理相应的逻辑
     *
     * @param thirdLoginInfo
     * @param token
     * @param authId
     */
    private void thirdLogin(final ThirdLoginUserInfo thirdLoginInfo, final String token, final String authId, final int authType, final boolean isFirstRequest) {
        // Each call counts as one attempt. With loginCount at 0 after resetCounters, network
        // errors are retried while the count is at most 5, so at most six requests go out. The
        // sixth failure shows an error and finishes the activity.
        loginCount++;
        isThirdLogin = true;
        thirdAuthToken = token;
        thirdAuthId = authId;
        thirdAuthType = authType;
        thirdLoginUserInfo = thirdLoginInfo;
        // Saves the auth data in fields so the retry paths in this method and in iliveLogin can
        // rebuild the same request.
        showInteractingProgressDialog("登录中...");

        final String channel = getChannel(this);

        // 参数Map对象
        final Map<String, Object> params = new HashMap<>();
        // Picks the request fields by the runtime class name of the profile. A type other than
        // QQUserInfo or SinaUesrInfo leaves params empty.
        if (thirdLoginInfo.getClass().getSimpleName().equals(QQUserInfo.class.getSimpleName())) {
            qqUserInfo = (QQUserInfo) thirdLoginInfo;
            params.clear();
            params.put("avatar", qqUserInfo.getFigureurl_qq_2());
            params.put("deviceModel", deviceModel);
            params.put("deviceToken", deviceToken);
            // QQ gender maps a null or "男" to 1 and anything else to 2.
            params.put("gender", (qqUserInfo.getGender() == null) || (qqUserInfo.getGender().equals("男")) ? 1 : 2);
            params.put("nickName", qqUserInfo.getNickname());
            params.put("signUpSysterm", 1);
            params.put("systemVersion", systemVersion);
            params.put("appVersion", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()));
            params.put("thirdAuthToken", token);
            params.put("thirdAuthType", authType);
            params.put("thirdAuthId", authId);
            params.put("channel", channel);
            params.put("manufacturers", BaseApplication.pushType);
        } else if (thirdLoginInfo.getClass().getSimpleName().equals(SinaUesrInfo.class.getSimpleName())) {
            sinaUserInfo = (SinaUesrInfo) thirdLoginInfo;
            params.clear();
            params.put("avatar", sinaUserInfo.getProfile_image_url());
            params.put("deviceModel", deviceModel);
            params.put("deviceToken", deviceToken);
            params.put("appVersion", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()));
            // Weibo gender maps "m" to 1 and anything else to 2.
            params.put("gender", sinaUserInfo.getGender().equals("m") ? 1 : 2);
            params.put("nickName", sinaUserInfo.getName());
            params.put("signUpSysterm", 1);
            params.put("systemVersion", systemVersion);
            params.put("thirdAuthToken", token);
            params.put("thirdAuthType", authType);
            params.put("thirdAuthId", authId);
            params.put("channel", channel);
            params.put("manufacturers", BaseApplication.pushType);
        }

        String requestJson = JsonUtils.toJson(params);

        // The params map is final so the callback can pass it on to the bind screen unchanged.
        ApiClient.postJson(ApiUrls.thirdPartSigninUrl, requestJson, new ResponseCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (loginCount <= maxRetryCount) {
                    thirdLogin(thirdLoginInfo, token, authId, authType, false);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtil.showRes(LoginActy.this, R.string.login_fail);
                    finish();
                }
            }

            public void handleResponse(AbsResponse<User> absResponse) {
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null) {
                    // A non-null alert message from the server ends the attempt: the message is
                    // shown and no login is made.
                    if (absResponse.getData().getAlertMessage() != null) {
                        ToastUtil.show(LoginActy.this, absResponse.getData().getAlertMessage());
                        dismissInteractingProgressDialog();
                    } else {
                        User user = absResponse.getData();
                        user.setThirdAuthType(thirdAuthType);
                        user.setThirdAuthId(thirdAuthId);
                        user.setThirdAuthToken(thirdAuthToken);
                        // Only the response to the first attempt may mark a first sign-in. For
                        // example, if loginCount is 2 after one retried network error,
                        // isFirstSignin stays false.
                        if (loginCount == 1 && user.getIsFirstSignin() == 1) {
                            isFirstSignin = true;
                        }
                        currentUser = user;
                        // isBind  0：已返回用户信息  1：需要绑定意味着跳转到绑定账号界面
                        if (user.getIsBind() == 1) {
                            Intent intent = new Intent(LoginActy.this, ThirdBindPhoneActy.class);
                            intent.putExtra("uid", user.getuId());
                            intent.putExtra("isWX", false);
                            SerializableMap sMap = new SerializableMap();
                            sMap.setMap(params);
                            intent.putExtra("params", sMap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("currentUser", user);
                            intent.putExtra("userBundle", bundle);
                            // The user is also kept in the static currentUser, because the 305
                            // branch of onActivityResult reads its third-party fields after the
                            // bind screen returns.
                            startActivityForResult(intent, 305);
                            dismissInteractingProgressDialog();
                        } else {
                            iliveLogin(user);
                        }
                    }
                } else if (loginCount <= maxRetryCount) {
                    thirdLogin(thirdLoginInfo, thirdAuthToken, thirdAuthId, thirdAuthType, false);
                } else {
                    dismissInteractingProgressDialog();
                    LogUtil.e(TAG, "登录ldzb服务器失败！");
                    ToastUtil.showRes(LoginActy.this, R.string.login_fail);
                    finish();
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AbsResponse) response);
            }
        });
    }

    /**
     * Shows one form and hides the other: it toggles the content layouts, makes the active tab
     * label bold, and shows the active underline. The outer password container is only made
     * INVISIBLE, so it keeps its space.
     */
    private void switchLoginMode(boolean isPhoneLogin) {
        loginContent.setVisibility(isPhoneLogin ? View.VISIBLE : View.INVISIBLE);
        loginContentLayout.setVisibility(isPhoneLogin ? View.VISIBLE : View.GONE);
        loginTextView.setTypeface(isPhoneLogin ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        loginLine.setVisibility(isPhoneLogin ? View.VISIBLE : View.INVISIBLE);
        codeContentLayout.setVisibility(isPhoneLogin ? View.GONE : View.VISIBLE);
        codeTextView.setTypeface(isPhoneLogin ? Typeface.defaultFromStyle(Typeface.NORMAL) : Typeface.defaultFromStyle(Typeface.BOLD));
        codeLine.setVisibility(isPhoneLogin ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 手机号+密码登录
     */
    private void phoneLogin(final boolean isFirstRequest) {
        loginCount++;
        isThirdLogin = false;
        if (isFirstRequest) {
            showInteractingProgressDialog("登录中...");
        }
        // Phone and password are read again on each retry, so edits made during a retry go into
        // the next request.
        final String phone = phoneItem.getEditTextView().getText().toString().trim();
        final String psw = pswItem.getEditTextView().getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("password", psw);
        params.put("systerm", "" + systerm);
        params.put("appVersion", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()));
        params.put("deviceToken", "" + deviceToken);
        params.put("deviceModel", "" + deviceModel);
        params.put("systemVersion", "" + systemVersion);
        params.put("manufacturers", BaseApplication.pushType);

        ApiClient.postAsync(ApiUrls.signinUrl, params, new ResponseCallback() {
            public void handleResponse(AbsResponse<User> absResponse) {
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null) {
                    if (absResponse.getData().getAlertMessage() != null) {
                        ToastUtil.show(LoginActy.this, absResponse.getData().getAlertMessage());
                        dismissInteractingProgressDialog();
                    } else {
                        User user = absResponse.getData();
                        // The typed password is kept on the user; the conflict dialog's mode 0
                        // path fills it back in to log in again.
                        user.setPassword(psw);
                        iliveLogin(user);
                    }
                } else {
                    // The server's own message is shown only for the first attempt; otherwise a
                    // generic failure text is shown. A rejected response is not retried, only
                    // network errors are.
                    if (loginCount == 1 && absResponse != null && absResponse.getHeader() != null && !TextUtils.isEmpty(absResponse.getHeader().getDescription())) {
                        ToastUtil.show(LoginActy.this, absResponse.getHeader().getDescription());
                    } else {
                        ToastUtil.show(LoginActy.this, "登录失败");
                    }
                    LogUtil.e(TAG, "登录失败！");
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (loginCount <= maxRetryCount) {
                    phoneLogin(false);
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtil.show(LoginActy.this, "登录失败");
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AbsResponse) response);
            }
        });
    }

    /**
     * 登录ilive服务  失败自动重试
     */
    private void iliveLogin(final User user) {
        iliveRetryCount++;
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(final Object data) {
                LoginActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LoginActy.this, "登录成功");
                        // Users of type 8 first go through the presenter's role lookup; its
                        // results come back through onRequestSucceeded or onRequestFailed, and
                        // both end in onLoginSuccess.
                        if (user.getType() == 8) {
                            loginPresenter.getUserRole(user);
                        } else {
                            onLoginSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                LoginActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On an iLive error the whole server login is repeated after 50 ms, not
                        // just the iLive call, so a new user and sig are fetched. The Handler is
                        // built inside runOnUiThread, so it posts to the main looper.
                        if (iliveRetryCount <= maxRetryCount) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isThirdLogin) {
                                        thirdLogin(thirdLoginUserInfo, thirdAuthToken, thirdAuthId, thirdAuthType, false);
                                    } else {
                                        phoneLogin(false);
                                    }
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtil.show(LoginActy.this, "登录失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Finishes a successful login: stores the user, saves the phone number in phone mode, then
     * picks a dialog or the next screen.
     */
    private void onLoginSuccess(final User user) {
        UserManager.getInstance().setUser(user);
        if (UserManager.getInstance().getLoginMode(this) == 0) {
            UserManager.getInstance().savePhoneNumber(this, user.getPhoneNumber());
        }
        dismissInteractingProgressDialog();
        if (isFirstSignin) {
            // Register state 0 means the success dialog has not been shown yet. It is set to 1 at
            // the end of this method, so the dialog appears only once.
            if (UserManager.getInstance().getRegisterState(this) == 0) {
                SuccessDialog successDialog = new SuccessDialog(LoginActy.this);
                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        jumpAfterLogin(user);
                    }
                });
                successDialog.show();
            } else if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                RealNameDialog dialog = new RealNameDialog(LoginActy.this, user);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        jumpAfterLogin(user);
                    }
                });
                dialog.show();
            } else {
                jumpAfterLogin(user);
            }
        } else {
            // A returning user with a pending URL goes to TransparentActy instead of the usual
            // jump.
            if (!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(this))) {
                Intent i = new Intent(this, TransparentActy.class);
                startActivity(i);
                finishActivityWithOk();
            } else {
                jumpAfterLogin(user);
            }
        }
        // These run on every path, even while a dialog is still open, so the register state and
        // the background service do not wait for the dialog.
        UserManager.getInstance().setRegisterState(this, 1);
        Intent intent = new Intent(this, BackService.class);
        startService(intent);
    }

    /**
     * If the stored after-login action is 1, the login mode is reset to 0 and a checked user gets
     * MainActy in a new task. Every branch ends by finishing this screen with OK.
     */
    private void jumpAfterLogin(User user) {
        if (UserManager.getInstance().getAfterLoginAction(this) == 1) {
            UserManager.getInstance().setLoginMode(this, 0);
            if (user.isChecked()) {
                Intent intent = new Intent(LoginActy.this, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishActivityWithOk();
            } else {
                finishActivityWithOk();
            }
        } else {
            finishActivityWithOk();
        }
    }

    /**
     * 验证码登录
     */
    private void phoneCodeLogin() {
        loginCount++;
        showInteractingProgressDialog("登录中...");
        final String phone = codePhoneItem.getEditTextView().getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("systerm", "" + systerm);
        params.put("needVeriCode", "1");
        params.put("appVersion", ProfessionUtils.getAppVersion(BaseApplication.getInstance().getBaseContext()));
        params.put("deviceToken", "" + deviceToken);
        params.put("deviceModel", "" + deviceModel);
        params.put("systemVersion", "" + systemVersion);
        params.put("manufacturers", BaseApplication.pushType);
        params.put("location", city);
        params.put("locationCity", city);
        params.put("locationProvince", province);
        // The channel comes from AppHelper here, while thirdLogin reads it from the manifest
        // through getChannel.
        params.put("channel", AppHelper.getChannelName(this));
        params.put("veriCode", "" + codeVerifyItem.getEditTextView().getText().toString().trim());
        ApiClient.postAsync(ApiUrls.signinUrl, params, new ResponseCallback() {
            public void handleResponse(AbsResponse<User> absResponse) {
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null) {
                    if (absResponse.getData().getAlertMessage() != null) {
                        ToastUtil.show(LoginActy.this, absResponse.getData().getAlertMessage());
                        dismissInteractingProgressDialog();
                    } else {
                        User user = absResponse.getData();
                        // No password is typed in this mode, so a value derived from the phone
                        // number is stored on the user.
                        user.setPassword(user.getPhoneNumber() + "_sampleuserPassword;");
                        // On the first attempt's first sign-in, the bind state the server returned
                        // is saved as well.
                        if (loginCount == 1 && user.getIsFirstSignin() == 1) {
                            isFirstSignin = true;
                            UserManager.getInstance().saveBindState(LoginActy.this, user.getIsBindedRegistedPhone());
                        }
                        iliveLogin(user);
                    }
                } else {
                    dismissInteractingProgressDialog();
                    if (absResponse != null && absResponse.getHeader() != null && !TextUtils.isEmpty(absResponse.getHeader().getDescription())) {
                        ToastUtil.show(LoginActy.this, absResponse.getHeader().getDescription());
                    } else {
                        ToastUtil.show(LoginActy.this, "登录失败");
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network errors rerun the whole method, counting against the same limit of 5, so
                // the form fields are read again.
                if (loginCount <= maxRetryCount) {
                    phoneCodeLogin();
                } else {
                    dismissInteractingProgressDialog();
                    ToastUtil.show(LoginActy.this, "登录失败");
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AbsResponse) response);
            }
        });
    }

    /**
     * 第三方账号绑定手机后登录ilive服务并同步用户信息
     */
    private void iliveLoginAndSync(final User user) {
        iliveRetryCount++;
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(final Object data) {
                LoginActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LoginActy.this, "登录成功");

                        AppHelper.loadUser(user.getuId(), new AppHelper.UserCallback() {
                            @Override
                            public void onSuccess(User remoteUser) {
                                dismissInteractingProgressDialog();
                                // The reloaded user gets the local password only when there is
                                // one, so an empty local value never replaces the stored one.
                                if (!TextUtils.isEmpty(user.getPassword())) {
                                    remoteUser.setPassword(user.getPassword());
                                }
                                UserManager.getInstance().setUser(remoteUser);
                                // A pending URL containing "proxy" opens TransparentActy with from
                                // = 3. Any other pending URL is cleared.
                                if (!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(LoginActy.this))) {
                                    if (UserManager.getInstance().getPendingUrl(LoginActy.this).contains("proxy")) {
                                        Intent i = new Intent(LoginActy.this, TransparentActy.class);
                                        i.putExtra("from", 3);
                                        startActivity(i);
                                    } else {
                                        UserManager.getInstance().savePendingUrl(LoginActy.this, "");
                                    }
                                }
                                // Same first-sign-in dialog choice as in onLoginSuccess. Register
                                // state is not changed here.
                                if (isFirstSignin) {
                                    if (UserManager.getInstance().getRegisterState(LoginActy.this) == 0) {
                                        SuccessDialog successDialog = new SuccessDialog(LoginActy.this);
                                        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                jumpAfterLogin(user);
                                            }
                                        });
                                        successDialog.show();
                                    } else if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                                        RealNameDialog dialog = new RealNameDialog(LoginActy.this, user);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                jumpAfterLogin(user);
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        jumpAfterLogin(user);
                                    }
                                } else {
                                    jumpAfterLogin(user);
                                }
                            }

                            @Override
                            public void onFailure() {
                                UserManager.getInstance().setUser(user);
                                if (!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(LoginActy.this))) {
                                    if (UserManager.getInstance().getPendingUrl(LoginActy.this).contains("proxy")) {
                                        Intent i = new Intent(LoginActy.this, TransparentActy.class);
                                        i.putExtra("from", 3);
                                        startActivity(i);
                                    } else {
                                        UserManager.getInstance().savePendingUrl(LoginActy.this, "");
                                    }
                                }
                                if (isFirstSignin) {
                                    if (UserManager.getInstance().getRegisterState(LoginActy.this) == 0) {
                                        SuccessDialog successDialog = new SuccessDialog(LoginActy.this);
                                        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                jumpAfterLogin(user);
                                            }
                                        });
                                        successDialog.show();
                                    } else if (user.getVerifiedStatus() == 2 && TextUtils.isEmpty(user.getRealName())) {
                                        RealNameDialog dialog = new RealNameDialog(LoginActy.this, user);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                jumpAfterLogin(user);
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        jumpAfterLogin(user);
                                    }
                                } else {
                                    jumpAfterLogin(user);
                                }
                                dismissInteractingProgressDialog();
                            }
                        });
                    }
                });

                // Starts the background service right after the success callback, while loadUser
                // is still running.
                Intent intent = new Intent(LoginActy.this, BackService.class);
                startService(intent);
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                LoginActy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retries only iLive, after 50 ms, using the same iliveRetryCount limit as
                        // iliveLogin.
                        if (iliveRetryCount <= maxRetryCount) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    iliveLoginAndSync(user);
                                }
                            }, 50);
                        } else {
                            dismissInteractingProgressDialog();
                            ToastUtil.show(LoginActy.this, "登录失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps city and province from GPS or network fixes. Other result types leave the previous
     * values in place.
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                city = location.getCity();
                province = location.getProvince();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Receives the QQ profile and starts the server sign-in with auth type 2, using the openid and
     * token saved by QqLoginListener.
     */
    class QqUserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The dialog is closed here, but thirdLogin opens it again straight away.
            dismissInteractingProgressDialog();
            qqUserInfo = JsonUtils.fromJson(response.toString(), QQUserInfo.class);
            thirdLogin(qqUserInfo, thirdAuthToken, thirdAuthId, 2, true);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Receives QQ authorization: reads openid, access_token and expires_in and gives them to the
     * shared Tencent API, so the following UserInfo request is authorized.
     */
    class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response != null) {
                try {
                    JSONObject obj = (JSONObject) response;
                    String openID = obj.getString("openid");
                    String accessToken = obj.getString("access_token");
                    String expires = obj.getString("expires_in");
                    thirdAuthToken = accessToken;
                    thirdAuthId = openID;
                    BaseApplication.getInstance().tencentApi.setOpenId(openID);
                    BaseApplication.getInstance().tencentApi.setAccessToken(accessToken, expires);
                } catch (Exception e) {
                    // A JSON parse failure is only logged; the profile request below is still made
                    // with whatever token the API already holds.
                    e.printStackTrace();
                }
                qqUserInfoClient = new UserInfo(LoginActy.this, BaseApplication.getInstance().tencentApi.getQQToken());
                qqUserInfoClient.getUserInfo(new QqUserInfoListener());
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(LoginActy.this, "登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show(LoginActy.this, "登录取消");
            dismissInteractingProgressDialog();
        }
    }

    public void onEvent(BaseEvent event) {
        if (event.getType() == 6) {
        }
    }

    /**
     * Back clears the pending URL and the stored user; Menu clears only the user. Both still pass
     * to super, so Back closes the screen as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                UserManager.getInstance().savePendingUrl(this, "");
                UserManager.getInstance().setUser(null);

                break;
            case KeyEvent.KEYCODE_MENU:
                UserManager.getInstance().setUser(null);

                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the UMENG_CHANNEL meta-data from the app's manifest. If the package lookup fails, it
     * returns an empty string.
     */
    private String getChannel(Context context) {
        ApplicationInfo info;
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }

    @Override
    public void onDone() {
        // Offers to log in again on this device after the account was signed in elsewhere.
        showLoginConflictDialog(this, "当前您的账号在另一设备上登录，是否重新在本设备登录。", "取消", "重新登录");
    }

    /**
     * Role lookup succeeded: the service type is saved on the user before the normal success flow.
     */
    @Override
    public void onRequestSucceeded(String serviceType, User user) {
        user.setServiceType(serviceType);
        onLoginSuccess(user);
    }

    @Override
    public void onRequestFailed(User user) {
        // Role lookup failed: the user still logs in, without a service type.
        onLoginSuccess(user);
    }

    /**
     * An empty second button text makes a single-button dialog; otherwise both buttons are shown.
     * Button 1 always logs out; button 2 does nothing in single-button mode.
     */
    private void showLoginConflictDialog(Context context, String message, String btn1Text, final String btn2Text) {
        CenterDialog dialog = null;
        if (TextUtils.isEmpty(btn2Text)) {
            dialog = new CenterDialog(context, null, message, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Text);
        } else {
            dialog = new CenterDialog(context, null, message, false);
            dialog.setBtn1Text(btn1Text);
            dialog.setBtn2Text(btn2Text);
        }
        final CenterDialog dialogRef = dialog;
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                UserManager.getInstance().setUser(null);
                dialogRef.dismiss();
            }

            @Override
            public void onBtn2Click() {
                if (!TextUtils.isEmpty(btn2Text)) {
                    // Logs in again by the saved mode. Mode 0 refills the form from the stored
                    // user and reruns phoneLogin. Modes 1 to 3 only repeat iLive with the stored
                    // user, because the server login already succeeded.
                    switch (UserManager.getInstance().getLoginMode(LoginActy.this)) {
                        case 0:
                            phoneItem.getEditTextView().setText(UserManager.getInstance().getUser().getPhoneNumber());
                            pswItem.getEditTextView().setText(UserManager.getInstance().getUser().getPassword());
                            phoneLogin(true);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            showInteractingProgressDialog("登录中...");
                            iliveLogin(UserManager.getInstance().getUser());
                            break;
                    }
                    dialogRef.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 判断触摸点是否落在当前获得焦点的输入框之外
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean outside = false;
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            // get window coordinates
            view.getLocationInWindow(leftTop);
            // calculate edit text rect coordinates
            int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left + view.getWidth();

            outside = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }

        return outside;
    }

    /**
     * On ACTION_DOWN, hides the keyboard when the touch falls outside the focused input and then
     * dispatches normally. Other actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isTouchOutsideEditText(view, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        }

        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
    }

    /**
     * Shared Weibo authorization listener passed to ssoHandler.authorize. Field initializers run
     * when the activity is constructed, so it exists before any click.
     */
    private SinaAuthListener sinaAuthListener = new SinaAuthListener();

}
