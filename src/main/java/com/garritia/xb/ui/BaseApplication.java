/*
 * Sets up process-wide state and third-party SDKs when the app process starts, and serves as the
 * shared holder for flags and stored settings. onCreate stores the static instance, initializes
 * UserManager, starts GrowingIO analytics, passes API base URLs to the base class, and builds the
 * WeChat, QQ and Weibo API objects. It then picks exactly one push channel from the ROM type read
 * at class load and records that choice in pushType, initializes the iLive call SDK with this
 * object as its notification listener, and finally starts watching foreground and background
 * changes. The remaining getters and setters wrap one SharedPreferences file holding first-run
 * flags, the new-version string and the Huawei token.
 */
package com.garritia.xb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.huawei.android.pushagent.api.PushManager;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.RomUtil;
import com.garritia.baseframe.ui.BaseFrameApplication;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.receiver.PushMessageDispatcher;
import com.garritia.xb.service.BackService;
import com.garritia.xb.utils.ApplicationHelper;
import com.garritia.xb.utils.ForegroundMonitor;
import com.garritia.xb.utils.SdkInitHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

/**
 * Application，用于保存一些全局属性
 */
public class BaseApplication extends BaseFrameApplication implements ILVCallNotificationListener {

    /**
     * Reset to false in onCreate; nothing in this class sets it to true.
     */
    public boolean initialized;
    /**
     * Assigned in onCreate, so getInstance() returns null and getPushAgent() passes null if either
     * is called before the application is created.
     */
    private static BaseApplication instance;
    /**
     * Computed once when the class loads, before onCreate runs; onCreate switches on this value to
     * choose the push channel.
     */
    public static String romType = RomUtil.getRomType();

    /**
     * "0" means the Umeng channel; onCreate overwrites it with "3" on MIUI, "1" on EMUI and "2" on
     * Flyme, so the Umeng registration callback forwards a device token only while this still
     * holds "0".
     */
    public static String pushType = "0";
    /**
     * Filled lazily by getAppContext() on first use.
     */
    private Context appContext;

    //微信wxapi
    public IWXAPI wxApi;
    //QQapi
    public Tencent tencentApi;
    //微博api
    public AuthInfo weiboAuthInfo;
    //是否在直播状态
    public boolean inLiveMode = false;
    public boolean inCallMode = false;
    //是否正在处理来电
    public boolean callHandling = false;

    //初始化友盟Push
    private void initUmengPush() {
        // Only called from onCreate when the ROM type is empty or is none of the three handled
        // ROMs; UMConfigure.init runs before PushAgent.getInstance so the agent is created on an
        // initialized SDK.
        LogUtil.d("初始化友盟push", "初始化友盟push.......");
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");

        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);

        mPushAgent.setNotificationPlaySound(0);

        // Registration completes asynchronously; the device token reaches PushMessageDispatcher
        // only through onSuccess.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (pushType == "0") {
                    PushMessageDispatcher.registerDeviceToken(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        mPushAgent.setMuteDurationSeconds(0);

//设置消息处理方式
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // Passes the handler itself along with the message, so the dispatcher can call
                // back into this UmengMessageHandler.
                PushMessageDispatcher.handleCustomMessage(this, context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

//设置消息处理方式（点击后续行为）
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom click actions on notifications are routed to the dispatcher instead of
                // being handled here.
                PushMessageDispatcher.handleNotificationClick(context, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Each step stores its API object in a public field of this application: wxApi, tencentApi and
     * weiboAuthInfo.
     */
    private void initSdks() {
        //初始化微信；
        initWeChat();
        //初始化QQ
        initQq();
        //初始化微博；
        initWeibo();
    }

    /**
     * The app must be registered with the same app id that was used to create the API object.
     */
    private void initWeChat() {
        // IWXAPI 是第三方app和微信通信的openapi接口
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initWeibo() {
        // Built from the app key, the OAuth redirect URL and a comma-separated list of requested
        // permission scopes.
        weiboAuthInfo = new AuthInfo(this.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    }

    private void initQq() {
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
    }

    /**
     * 初始化前后台的监听
     */
    private void initForegroundListener() {
        //监听app前后台变化
        ForegroundMonitor.getInstance(this).setListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // Runs on every switch to the foreground; if BackService is already running,
                // startService only delivers another start request to it.
                Intent callService = new Intent(getApplicationContext(), BackService.class);
                startService(callService);

                //用户从后台切换到前台
                UserManager.getInstance().updateBackgroundState(false);
            }

            @Override
            public void onBackground() {
                //用户从前台切换到后台
                UserManager.getInstance().updateBackgroundState(true);
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    //获取pushAgent
    public static PushAgent getPushAgent() {
        return PushAgent.getInstance(instance);
    }

    /**
     * 初始化小米推送
     */
    private void initMiPush() {
        LogUtil.d("初始化小米push", "初始化小米push.......");
        // Android runs Application.onCreate in every process of the app, so registration happens
        // only when isMainProcess() reports true.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * 初始化华为push
     */
    private void initHuaweiPush() {
        LogUtil.d("初始化华为push", "初始化华为push.......");
        if (isMainProcess()) {
            PushManager.requestToken(this);
            PushManager.enableReceiveNormalMsg(this, true);
            PushManager.enableReceiveNotifyMsg(this, true);
        }
    }

    /**
     * 初始化魅族push
     */
    private void initMeizuPush() {
        LogUtil.d("初始化魅族push", "初始化魅族push.......");
        if (isMainProcess()) {
            com.meizu.cloud.pushsdk.PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        }
    }

    public void setPlayWay(String playWay) {
        // commit() writes synchronously, so the value is on disk before the method returns; every
        // setter in this class that writes preferences uses it.
        getAppPrefs().edit().putString("play_way", playWay).commit();
    }

    public String getPlayWay() {
        return getAppPrefs().getString("play_way", "");
    }

    public void saveHuaweiToken(String token) {
        getAppPrefs().edit().putString("HUAWEI_TOKEN", token).commit();
    }

    public void setInLiveMode(boolean inRoomMode) {
        this.inLiveMode = inRoomMode;
    }

    public void saveNewVersion(String version) {
        // The value is written before the event is posted, so subscribers that receive
        // BaseEvent(25) and call getNewVersion() read the new version.
        getAppPrefs().edit().putString("has_new_vesion", version).commit();
        EventBus.getDefault().post(new BaseEvent(25));
    }

    public String getNewVersion() {
        return getAppPrefs().getString("has_new_vesion", "");
    }

    public void setInCallMode(boolean mode) {
        inCallMode = mode;
    }

    public void setCallHandling(boolean handling) {
        callHandling = handling;
    }

    public Context getAppContext() {
        // Cached on first call; later calls return the same context.
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        return appContext;
    }

    public void markFirstLiveDone() {
        // Key names such as "fisrt_live" must stay spelled exactly as stored, or values saved by
        // earlier runs are no longer found.
        getAppPrefs().edit().putBoolean("fisrt_live", false).commit();
    }

    public boolean isFirstLive() {
        // Defaults to true, so a fresh install reports a first live session until
        // markFirstLiveDone() runs.
        return getAppPrefs().getBoolean("fisrt_live", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK setup, so callbacks registered further down that reach getInstance()
        // get this object instead of null.
        instance = this;
        UserManager.getInstance().init(this);
        initialized = false;

        GrowingIO.startWithConfiguration(this,
                new Configuration()
                        .useID()
                        .trackAllFragments()
                        .setChannel(""));

        // Runs after UserManager.init because it reads the current user to build the
        // verified-status string.
        reportAppInfo();
        initSdks();

        // Example: "sys_emui" sets pushType to "1" and registers Huawei push; any unknown or empty
        // ROM type falls back to Umeng, leaving pushType at "0".
        if (!TextUtils.isEmpty(romType)) {
            switch (romType) {
                case "sys_miui"://小米手机就初始化小米推送
                    pushType = "3";
                    initMiPush();
                    break;
                case "sys_emui": //华为手机就初始化华为push
                    pushType = "1";
                    initHuaweiPush();
                    break;
                case "sys_flyme": //魅族
                    pushType = "2";
                    initMeizuPush();
                    break;
                default:
                    initUmengPush();
                    break;
            }
        } else {
            initUmengPush();
        }
        //设置统计场景类型
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        //初始化iLive
        ILiveSDK.getInstance().initSdk(getApplicationContext(), 1400012128, 6341);
        // Passing this as the notification listener routes every call notification to
        // onRecvNotification below.
        ILVCallConfig callConfig = new ILVCallConfig()
                // 设置呼叫的超时时间
                .setTimeOut(50)
                // 设置通知监听
                .setNotificationListener(this)
                .setAutoBusy(true);
        ILVCallManager.getInstance().init(callConfig);

        SdkInitHelper.getInstance().init(getApplicationContext());
        ApplicationHelper.init(getApplicationContext());

        //监听前后台
        initForegroundListener();
    }

    @Override
    public void onRecvNotification(int notification, ILVCallNotification result) {
        // Every call notification, whatever its type, is logged and answered with a heartbeat
        // using argument 1.
        LogUtil.d("心跳发送", "" + result.toString());
        UserManager.getInstance().sendHeartbeat(getApplicationContext(), 1);
    }

    /**
     * Returns the stored "need_relogin" flag, which defaults to true, only when the version name
     * is exactly "1.0.0" and a user is logged in. In every other case it writes false and returns
     * false. Example: version 1.0.0 with a user and no stored key gives true; version 1.0.1 stores
     * false and gives false.
     */
    public boolean isNeedRelogin() {
        boolean isNeddRelogin = false;

        if (ProfessionUtils.getVersionName(getBaseContext()).equals("1.0.0")) {
            if (UserManager.getInstance().getCurrentUser() != null)
                return getAppPrefs().getBoolean("need_relogin", true);
            else
                clearNeedRelogin();
        } else
            clearNeedRelogin();

        return isNeddRelogin;
    }

    public void clearNeedRelogin() {
        getAppPrefs().edit().putBoolean("need_relogin", false).commit();
    }

    public SharedPreferences getAppPrefs() {
        // All preference helpers in this class read and write the base class's preferences file
        // named "wsx".
        return super.getPrefs("wsx");
    }

    public String getHuaweiToken() {
        // Returns an empty string until saveHuaweiToken() has stored a token.
        return getAppPrefs().getString("HUAWEI_TOKEN", "");
    }

    public void markFirstEnterDone() {
        getAppPrefs().edit().putBoolean("fisrt_enter", false).commit();
    }

    public void markFirstEnterLiveDone() {
        getAppPrefs().edit().putBoolean("fisrt_enter_live", false).commit();
    }

    public void markFirstShowTipDone() {
        getAppPrefs().edit().putBoolean("fisrt_show_tip", false).commit();
    }

    public boolean isFirstShowTip() {
        return getAppPrefs().getBoolean("fisrt_show_tip", true);
    }

    public boolean isFirstEnter() {
        return getAppPrefs().getBoolean("fisrt_enter", true);
    }

    public boolean isLawyerListFirstShowTip() {
        return getAppPrefs().getBoolean("lawyer_list_fisrt_show_tip", true);
    }

    public void markPublishLiveTipDone() {
        getAppPrefs().edit().putBoolean("publish_live_first_show_tip", false).commit();
    }

    public boolean isPublishLiveFirstShowTip() {
        return getAppPrefs().getBoolean("publish_live_first_show_tip", true);
    }

    public void reportAppInfo() {
        // Stays empty when no user is logged in; otherwise += turns whatever getVerifiedStatus()
        // returns into text.
        String verifiedStatus = "";
        if (UserManager.getInstance().getCurrentUser() != null)
            verifiedStatus += UserManager.getInstance().getCurrentUser().getVerifiedStatus();

        // Passes the API, file and live base URLs together with the status to the base class's
        // initConfig.
        initConfig(ApiUrls.getApiBase(), ApiUrls.fileBaseUrl, ApiUrls.liveBaseUrl, verifiedStatus);
    }
}
