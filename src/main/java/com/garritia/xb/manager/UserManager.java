/*
 * Keeps the logged-in user and a set of local flags in one private SharedPreferences file, and
 * calls the server for profile and online-state updates. getUser loads the user from JSON on first
 * use and caches it, and userLoaded decides when to read again. setUser writes through to
 * preferences, and refresh makes the next getUser read the file again. Call init first: methods
 * given a null Context fall back to the saved application context, and they return defaults or
 * skip writes when that is missing too. Further helpers run a verification countdown, save a
 * serialized question draft, merge system config, send a heartbeat and open a live room.
 */
package com.garritia.xb.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.ConfigBean;
import com.garritia.xb.bean.User;
import com.garritia.xb.service.BackService;
import com.garritia.xb.ui.acty.ilive.LiveUserActivity;
import com.garritia.xb.utils.AppHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录用户和与之相关的本地记录(存放在偏好文件 wsx 中)
 * 没有登录时 getUser() 为 null
 */
public class UserManager {

    private static final String TAG = "UserManager";

    /** 与 BaseApplication.getAppPrefs() 同一个偏好文件 */
    private static final String PREFS = "wsx";

    /** 验证码倒计时的秒数 */
    private static final int VERIFY_COUNTDOWN = 120;

    private static UserManager instance;

    /**
     * One Gson instance is reused for every JSON read and write.
     */
    private final Gson gson = new Gson();

    private Context appContext;

    /**
     * Cached user, valid only while userLoaded is true.
     */
    private User user;

    /**
     * False means the cache is stale, and the next getUser reads preferences again.
     */
    private boolean userLoaded;

    /**
     * elapsedRealtime value taken when the countdown started, or 0 meaning no countdown has
     * started.
     */
    private long verifyStartTime;

    /**
     * Not persisted, so it is false again in every new instance; it is read only by isBackground
     * and by heartbeat logging.
     */
    private boolean background;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 应用启动时调用, 之后不带 Context 的方法也能读写保存的用户
     */
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held.
        appContext = context.getApplicationContext();
        // Forces the user to be read again on next access and clears any running countdown.
        userLoaded = false;
        verifyStartTime = 0;
    }

    private SharedPreferences prefs(Context context) {
        // Uses the caller's Context first, then the init context, and yields null if neither
        // exists; each caller turns that null into a default value or a skipped write.
        Context ctx = context != null ? context : appContext;
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int getInt(Context context, String key, int def) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? def : prefs.getInt(key, def);
    }

    private void putInt(Context context, String key, int value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            // apply() writes to disk asynchronously, but the new value is visible to reads in this
            // process immediately.
            prefs.edit().putInt(key, value).apply();
        }
    }

    private String getString(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        // A missing file and a missing key both come back as an empty string, never null.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private void putString(Context context, String key, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private <T> T getJson(Context context, String key, java.lang.reflect.Type type) {
        String json = getString(context, key);
        // An empty string means nothing is saved and gives null; anything else goes to Gson, which
        // throws on malformed JSON.
        return TextUtils.isEmpty(json) ? null : (T) gson.fromJson(json, type);
    }

    // ---- 当前用户 ----

    public synchronized User getUser() {
        // Before init this returns the in-memory value without marking it loaded, so the first
        // call after init still reads preferences.
        if (!userLoaded && appContext != null) {
            userLoaded = true;
            // Passes a null Context so the init context is used.
            user = getJson(null, "current_user", User.class);
        }
        return user;
    }

    public User getCurrentUser() {
        return getUser();
    }

    /** 登录后保存用户, 传 null 即退出登录 */
    public synchronized void setUser(User user) {
        this.user = user;
        // Marks the cache valid so the next getUser does not overwrite this value from
        // preferences.
        userLoaded = true;
        // null is stored as an empty string, which getJson reads back as null, so a logout
        // survives a restart.
        putString(null, "current_user", user == null ? "" : gson.toJson(user));
    }

    /**
     * 用服务器取回的资料更新当前用户: 同一用户时保留只在本地的登录密码和第三方授权; 传 null 即退出登录
     */
    public synchronized void saveUser(User user) {
        User current = getUser();
        // Merging happens only when both users exist and share an id; a different user replaces
        // the current one outright.
        if (user != null && current != null && user.getuId() == current.getuId()) {
            // For example, a profile fetched from the server with an empty password keeps the
            // saved password.
            if (TextUtils.isEmpty(user.getPassword())) {
                user.setPassword(current.getPassword());
            }
            // The three third-party fields are copied as a group, decided by the token alone: if
            // only the token is empty, the incoming type and id are overwritten too.
            if (TextUtils.isEmpty(user.getThirdAuthToken())) {
                user.setThirdAuthType(current.getThirdAuthType());
                user.setThirdAuthId(current.getThirdAuthId());
                user.setThirdAuthToken(current.getThirdAuthToken());
            }
        }
        setUser(user);
    }

    public void setCurrentUser(User user) {
        saveUser(user);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** 当前用户的 id, 没有登录时为 0 */
    public long getUserId() {
        User current = getUser();
        // 0 stands for "not logged in".
        return current == null ? 0 : current.getuId();
    }

    /**
     * getUid, getCurrentUid and getCurrentUserId all return exactly getUserId().
     */
    public long getUid() {
        return getUserId();
    }

    public long getCurrentUid() {
        return getUserId();
    }

    public long getCurrentUserId() {
        return getUserId();
    }

    /** 第三方登录的账号是否已绑定手机 */
    public boolean isBound() {
        // Reads through the init context. A stored 1 means bound; the default 0 and any other
        // value mean not bound.
        return getInt(null, "bind_state", 0) == 1;
    }

    public void saveBindState(Context context, int state) {
        putInt(context, "bind_state", state);
    }

    /** 重读保存的用户 */
    public synchronized void refresh() {
        // Only clears the flag; the next getUser does the reading and replaces the cached user
        // with what is stored.
        userLoaded = false;
    }

    /** 从服务器重新取当前用户的资料并保存 */
    public void refreshUserInfo() {
        User current = getUser();
        if (current != null) {
            // The result arrives through the callback. On success the server copy goes through
            // saveUser, so the local password and third-party fields survive; failures change
            // nothing.
            AppHelper.loadUser(current.getuId(), new AppHelper.UserCallback() {
                @Override
                public void onSuccess(User user) {
                    saveUser(user);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /** 打开登录页前记下登录后的去向: 1 = 登录后打开首页 */
    public void requireLogin(Context context, int action) {
        // Stays stored until overwritten; nothing here resets it after getAfterLoginAction reads
        // it.
        putInt(context, "after_login_action", action);
    }

    public int getAfterLoginAction(Context context) {
        return getInt(context, "after_login_action", 0);
    }

    /** 0 = 手机号, 1 = 微信, 2 = QQ, 3 = 微博 */
    public int getLoginMode(Context context) {
        return getInt(context, "login_mode", 0);
    }

    public void setLoginMode(Context context, int mode) {
        putInt(context, "login_mode", mode);
    }

    public String getSavedPhone(Context context) {
        return getString(context, "phone_number");
    }

    public void savePhoneNumber(Context context, String phone) {
        putString(context, "phone_number", phone);
    }

    /** 0 = 还没有注册成功过 */
    public int getRegisterState(Context context) {
        return getInt(context, "register_state", 0);
    }

    public void setRegisterState(Context context, int state) {
        putInt(context, "register_state", state);
    }

    // ---- 验证码倒计时 ----

    /** 验证码发出后开始 120 秒倒计时 */
    public void startVerifyCountdown() {
        // elapsedRealtime is unaffected by changes to the wall clock, so changing the time cannot
        // shorten or stretch the countdown.
        verifyStartTime = SystemClock.elapsedRealtime();
    }

    /** 倒计时剩下的秒数, 没有在倒计时则为 0 */
    public int getVerifyCountdown() {
        if (verifyStartTime == 0) {
            return 0;
        }
        // Whole seconds elapsed are subtracted from 120; for example, 45.7 s elapsed gives 120 -
        // 45 = 75. Once 120 s have passed the result stays 0 until the countdown is started again.
        int left = VERIFY_COUNTDOWN - (int) ((SystemClock.elapsedRealtime() - verifyStartTime) / 1000);
        return left > 0 ? left : 0;
    }

    // ---- 链接、提示、计数 ----

    /** 未登录时打开的链接, 登录后继续处理 */
    public String getPendingUrl(Context context) {
        return getString(context, "pending_url");
    }

    public void savePendingUrl(Context context, String url) {
        putString(context, "pending_url", url);
    }

    /** 上次提示打开通知的时间(秒), 没有提示过为 -1 */
    public long getNoticeTime(Context context) {
        // Stored as an int and widened to long; the default -1 marks that no prompt has been
        // shown.
        return getInt(context, "notice_time", -1);
    }

    public void setNoticeTime(Context context, int time) {
        putInt(context, "notice_time", time);
    }

    public int getUnreadCount(Context context) {
        return getInt(context, "unread_count", 0);
    }

    public void saveUnreadCount(Context context, int count) {
        putInt(context, "unread_count", count);
    }

    /** 首页显示的领域: 1 = 领域页 */
    public int getFieldMode(Context context) {
        return getInt(context, "field_mode", 0);
    }

    public void setFieldMode(Context context, int mode) {
        putInt(context, "field_mode", mode);
    }

    /**
     * switch_flag and live_status have no setters in this class, so they read 0 unless written
     * elsewhere.
     */
    public int getSwitchFlag(Context context) {
        return getInt(context, "switch_flag", 0);
    }

    public int getLiveStatus(Context context) {
        return getInt(context, "live_status", 0);
    }

    public int getReloginFlag(Context context) {
        return getInt(context, "relogin_flag", 0);
    }

    public void setReloginFlag(Context context, int flag) {
        putInt(context, "relogin_flag", flag);
    }

    /** 首页各栏目的数目 */
    public void syncHomeData(Context context, Map<Integer, Integer> counts) {
        // Gson writes Integer map keys as strings; for example, {1: 5} is stored as {"1":5}.
        putString(context, "home_data", gson.toJson(counts));
    }

    /** 从链接进入某个分类时记下分类(tag_name, tag_id) */
    public void saveTagInfo(Context context, Map<String, Object> tag) {
        putString(context, "tag_info", gson.toJson(tag));
    }

    /** 认证时选的分类: tagId, tagName; 没有为 null */
    public Map<String, Object> getCertificationTag(Context context) {
        // Gson reads untyped JSON numbers as Double, so tag_id is unwrapped through Number; a
        // stored 12 comes back as 12.0 and becomes 12.
        Map<String, Object> tag = getJson(context, "tag_info", new TypeToken<HashMap<String, Object>>() {}.getType());
        // With no saved tag, or one without tag_id, the result is null; otherwise the keys are
        // renamed from tag_id and tag_name to tagId and tagName.
        if (tag == null || tag.get("tag_id") == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tagId", ((Number) tag.get("tag_id")).intValue());
        map.put("tagName", tag.get("tag_name"));
        return map;
    }

    /** 未发出的提问草稿: 按 Java 序列化保存, 取回的值(Integer, SaveLawyerInfo)类型不变 */
    public void saveDraft(Context context, Map<Object, Object> params) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Every key and value must be Serializable; otherwise writeObject throws an
            // IOException, and the draft is logged and not saved.
            out.writeObject(new HashMap<>(params));
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and getDraft decodes it with the same
            // flag.
            putString(context, "question_draft", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            Log.w(TAG, "saveDraft", e);
        }
    }

    public Map<Object, Object> getDraft(Context context) {
        String draft = getString(context, "question_draft");
        if (TextUtils.isEmpty(draft)) {
            return null;
        }
        try {
            // Unreadable stream data or an unknown class yields null instead of throwing, so a bad
            // draft behaves like no draft.
            return (Map<Object, Object>) new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(draft, Base64.NO_WRAP))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    // ---- 系统配置 ----

    public void saveSystemConfig(Context context, ConfigBean bean) {
        // getConfig never returns null, so the structured part always comes from what is stored,
        // or from an empty config when nothing is saved yet.
        ConfigBean config = getConfig(context);
        if (config != null) {
            bean.setStructuredConfig1(config.getStructuredConfig1());
        }
        putString(context, "system_config", gson.toJson(bean));
    }

    public void saveStructuredConfig(Context context, ConfigBean bean) {
        ConfigBean config = getConfig(context);
        // Because getConfig never returns null, the stored config is the base and only bean's
        // structured part is taken; with nothing stored, the result is an empty config plus that
        // part.
        if (config == null) {
            config = bean;
        }
        config.setStructuredConfig1(bean.getStructuredConfig1());
        putString(context, "system_config", gson.toJson(config));
    }

    /** 保存的系统配置, 没有取到过时是空的配置 */
    public ConfigBean getConfig(Context context) {
        ConfigBean config = getJson(context, "system_config", ConfigBean.class);
        // Returns a fresh empty ConfigBean rather than null, so callers need no null check.
        return config == null ? new ConfigBean() : config;
    }

    public ConfigBean getRechargeConfig(Context context) {
        return getConfig(context);
    }

    // ---- 状态 ----

    /** 专家修改收费后更新保存的用户: 每分钟价格, 起步分钟数, 起步价 */
    public void updateCharge(String charge, String note, String startingMinute, String startingPrice) {
        User current = getUser();
        if (current != null) {
            // Each string is parsed as a double and then truncated; for example, "1.9" becomes 1.
            // A non-numeric string throws before setUser, so nothing is saved, though earlier
            // setters may already have changed the cached object.
            current.setCharge((int) Double.parseDouble(charge));
            current.setStartingMinute((int) Double.parseDouble(startingMinute));
            current.setStartingPrice((int) Double.parseDouble(startingPrice));
            // current is the same instance getUser returns, so setUser saves the changed cached
            // object.
            setUser(current);
        }
    }

    /** 专家的在线状态: 1 = 在线, 0 = 离线; 报给服务器, 保存的用户随之更新 */
    public void updateOnlineState(Context context, final int state) {
        User current = getUser();
        if (current != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", "" + current.getuId());
            params.put("onlineSetState", "" + state);
            // The user id fills the URL template and is also sent as a form parameter.
            ApiClient.post(String.format(ApiUrls.setOnlineStateUrl, current.getuId()), params, new ResponseCallback<AbsResponse<Object>>() {

                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    // Reads the user again at response time, so a logout in between means no
                    // update. The state is saved only when the response reports success.
                    User current = getUser();
                    if (response != null && response.isSuccess() && current != null) {
                        current.setOnlineState(state);
                        setUser(current);
                    }
                }
            });
        }
    }

    public void updateBackgroundState(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    /** 在长连接上发一次心跳, 同 BackService 的心跳 (消息类型 0) */
    public void sendHeartbeat(Context context, int type) {
        Log.d(TAG, "heartbeat " + type + (background ? " background" : ""));
        try {
            // Sends message type 0 with a null payload; if the socket is not connected, the
            // exception is printed and swallowed, so callers never see it.
            BackService.sendMessage(null, 0);
        } catch (WebsocketNotConnectedException exception) {
            exception.printStackTrace();
        }
    }

    /** 统计事件 */
    public void onEvent(Context context, String eventId) {
        // Only writes the event id to the log.
        Log.d(TAG, "event " + eventId);
    }

    /** 进入直播间: 记下要进入的直播, 打开观众的直播页 */
    public void enterLiveRoom(Context context, String liveId) {
        // The live id is saved before the activity starts, and the given context must be able to
        // start an activity without extra flags, as an Activity context can.
        putString(context, "enter_live_id", liveId);
        Intent intent = new Intent(context, LiveUserActivity.class);
        intent.putExtra("liveId", liveId);
        context.startActivity(intent);
    }
}
