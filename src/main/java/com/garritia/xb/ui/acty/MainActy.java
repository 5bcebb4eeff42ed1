/*
 * Hosts the three-tab home screen and acts as the app's hub after start-up. onCreate fires a
 * series of independent network requests: device report, forced-update check, server notice, user
 * refresh, unread count, pending call duration, and system and structured config. Their results
 * land in UserManager or in dialogs. Tab clicks pass through switchTab, which debounces, marks the
 * selected tab view and swaps fragments held in a SparseArray; on the home tab, slot 3 replaces
 * slot 0 while field mode is 1. EventBus events and incoming calls reach the activity separately,
 * and a call's details are stored in fields until the permission callback launches the call
 * screen. initData must run before initView and setListeners because it creates the list and
 * fragments they fill.
 */
package com.garritia.xb.ui.acty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.baseframe.view.normalview.TitleIconBar;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.AdNotice;
import com.garritia.xb.bean.Config;
import com.garritia.xb.bean.ConfigBean;
import com.garritia.xb.bean.StructuredConfigBase1;
import com.garritia.xb.bean.SystemConfig;
import com.garritia.xb.bean.SystemConfigList;
import com.garritia.xb.bean.UnLoadMessage;
import com.garritia.xb.bean.User;
import com.garritia.xb.service.LocalService;
import com.garritia.xb.service.RemoteService;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.fragment.MainFragment;
import com.garritia.xb.ui.fragment.message.MessageNewFragment;
import com.garritia.xb.ui.fragment.question.QuestionListFragment;
import com.garritia.xb.ui.fragment.secondary.FieldFragment;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.CallDurationUtils;
import com.garritia.xb.utils.GuideUtils;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.xb.view.dialog.AdDialog;
import com.garritia.xb.view.dialog.LawyerInfoDialog;
import com.garritia.xb.view.dialog.SuccessDialog;
import com.garritia.xb.view.dragbubble.DragBubbleView;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes touches on the unread badge through OnTouchListener and incoming calls through
 * ILVIncomingListener; clicks arrive through the overridden onClick, which lets this activity be
 * passed to setOnClickListener.
 */
public class MainActy extends BaseFormActivity implements View.OnTouchListener, ILVIncomingListener {

    /**
     * Filled from the display size in initData and kept static so they can be read without an
     * instance; both stay 0 until the first onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;

    private FrameLayout homeTab;
    private FrameLayout serviceTab;
    private FrameLayout msgTab;

    /**
     * Tab views in position order: index 0 is home, 1 is question and 2 is messages. switchTab and
     * showHomeFragment rely on this order matching the tab positions.
     */
    private ArrayList<View> tabViews;
    /**
     * Keys 0 to 2 hold the fragments for the three tabs. Key 3 holds the alternative home
     * fragment, shown in place of key 0 while field mode is 1.
     */
    private SparseArray<Fragment> fragments;

    private TextView msgCountView;

    private DragBubbleView dragBubble;

    //上次按返回键的时间
    private static long lastBackPressTime;

    /**
     * Position of the selected tab. onEvent uses it to decide which fragment to refresh, and
     * onNewIntent overwrites it from the intent.
     */
    private int currentTab = 0;
    private int showDelay = 800;
    private int hideDelay = 1000;
    private ImageView homeTabIcon;
    private LottieAnimationView homeTabAnimation;
    private ImageView msgTabIcon;
    private LottieAnimationView msgTabAnimation;

    /**
     * Set on each tab click and cleared on pause and in resetTabState.
     */
    private boolean tabClicked = false;

    /**
     * Keeps the type returned for request 8083 whenever that type is not 1.
     */
    private int questionType = 1;

    /**
     * Created on the first ad result and reused afterwards; only its notice is replaced.
     */
    private AdDialog adDialog;

    /**
     * Apart from initData, initView, setListeners and resetTabState, which must run in this order
     * because each reads what the previous one built, the start-up calls are independent
     * asynchronous requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_main);

        ILVCallManager.getInstance().addIncomingListener(this);

        // Caches the signed-in user in the field that refreshUserInfo reads; when nobody is signed
        // in this is null and refreshUserInfo sends nothing.
        user = UserManager.getInstance().getUser();

        reportDeviceInfo();

        checkServerErrorMessage();

        initData();

        initView();

        setListeners();

        resetTabState();

        checkDirectCall();

        refreshUserInfo();

        loadUnreadMessageCount();

        reportCallDuration();

        loadSystemConfigs();
        //获取结构化配置参数
        loadStructuredConfig();

        // A user with verified status 2 gets notice kind 0; anyone else, including no user at all,
        // gets kind 1.
        if(UserManager.getInstance().getUser()!=null){
                if(UserManager.getInstance().getUser().getVerifiedStatus()==2){
            AppHelper.showNoticeIfNeeded(MainActy.this,0);
        } else {
            AppHelper.showNoticeIfNeeded(MainActy.this,1);
        }
        }else {
            AppHelper.showNoticeIfNeeded(MainActy.this,1);
        }

        // Locks the slide-back layout inherited from the base activity for this screen.
        mSlideBackLayout.lock(true);

        // Tapping the view with id text shows a SuccessDialog whose dismiss listener does nothing.
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SuccessDialog successDialog = new SuccessDialog(MainActy.this);
                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                successDialog.show();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

            // Runs on every resume, so the certification page opens again each time the user
            // returns while the flag is still -1.
            checkFxUser();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and the call manager before the super call, and drops the
        // static highlight that initData built from this activity.
        eventBus.unregister(this);
        ILVCallManager.getInstance().removeIncomingListener(this);
        highLight = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        tabClicked = false;
    }

    /**
     * Called by EventBus for each posted BaseEvent. Every branch touches views or fragments, so
     * the work is moved to the UI thread with runOnUiThread. Types not listed here are ignored.
     */
    public void onEvent(final BaseEvent event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(event.getType() == 49){
                    // Type 49 redisplays the locally cached unread count without a network call,
                    // while type 8 fetches it again from the server.
                    setMsgCount(String.valueOf(UserManager.getInstance().getUnreadCount(MainActy.this)));
                } else if(event.getType() == 8){
                    loadUnreadMessageCount();
                } else if(event.getType() == 24){
                    // Type 24 refreshes the home fragment for the current mode, but only while the
                    // home tab is selected; in field mode 1, for example, it refreshes the
                    // fragment in slot 3.
                    if(currentTab == 0){
                        Fragment fragment = UserManager.getInstance().getFieldMode(MainActy.this) == 1 ? fragments.get(3) : fragments.get(0);
                        if(fragment != null){
                            if(fragment instanceof MainFragment){
                                ((MainFragment)fragment).refreshData(false);
                            } else{
                                ((FieldFragment)fragment).refreshData(false);
                            }
                        }
                    }
                } else if(event.getType() == 5){
                    if(currentTab == 0){
                        Fragment fragment = UserManager.getInstance().getFieldMode(MainActy.this) == 1 ? fragments.get(3) : fragments.get(0);
                        // Type 5 does the same but skips the refresh when the switch flag is 1. It
                        // then reloads the unread count regardless of the selected tab.
                        if(fragment != null && UserManager.getInstance().getSwitchFlag(MainActy.this) != 1){
                            if(fragment instanceof MainFragment){
                                ((MainFragment)fragment).refreshData(false);
                            } else{
                                ((FieldFragment)fragment).refreshData(false);
                            }
                        }
                    }

                    loadUnreadMessageCount();
                } else if(event.getType() == 34){
                    // Type 34 refreshes the question list only when tab 1 is selected and its
                    // fragment is visible.
                    if(currentTab == 1){
                        Fragment fragment = fragments.get(1);
                        if(fragment != null){
                            if(((QuestionListFragment) fragment).isVisible()){
                                ((QuestionListFragment)fragment).refreshData(true);
                            }
                        }
                    }
                } else if (event.getType() == 38) {
                    showHomeFragment();
                } else if (event.getType() == 55) {
                    // Type 55 posts event 21 first. A logged-in user is then sent to the login
                    // screen in a new task with the conflict extra; otherwise the saved user is
                    // only cleared.
                    EventBus.getDefault().post(new BaseEvent(21));
                    if (UserManager.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(MainActy.this, LoginActy.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("conflict", true);
                        startActivity(intent);
                    } else {
                        UserManager.getInstance().saveUser(null);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event){
        // The badge colour is reapplied on each touch before the drag bubble handles the event.
        // Returning true consumes the event so it does not also become a click.
        int color = getResources().getColor(R.color.msg_point_color);
        dragBubble.setColor(color);
        if(dragBubble.handleTouchEvent(view, event)){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Built in initData only when the application reports that the first tip should show;
     * otherwise it stays null, and onDestroy resets it to null.
     */
    public static HighLight highLight = null;

    /**
     * Starts the forced-update request first and marks the application initialized, then creates
     * the tab list and all four fragments. The fragments are only instantiated here; each is added
     * to the content container the first time it is shown.
     */
    private void initData(){

        checkForcedUpdate();

        BaseApplication.getInstance().initialized = true;

        if(BaseApplication.getInstance().isFirstShowTip()){
            highLight = new HighLight(this)
                    .anchor(getWindow().getDecorView());
        }

        // Both services are started each time the activity is created.
        startService(new Intent(this, LocalService.class));
        startService(new Intent(this, RemoteService.class));

        eventBus.register(this);
        screenWidth = ProfessionUtils.getScreenWidth(this);
        screenHeight = ProfessionUtils.getScreenHeight(this);
        tabViews = new ArrayList<>();
        fragments = new SparseArray<>();
        // These slot numbers are what switchTab, showFragment, showHomeFragment, onEvent and
        // onKeyDown index by; slot 3 has no tab view of its own.
        fragments.put(0, new MainFragment());
        fragments.put(1, new QuestionListFragment());
        fragments.put(2, new MessageNewFragment());
        fragments.put(3, new FieldFragment());
    }

    protected void initView(){
        homeTab = (FrameLayout)findViewById(R.id.tab_home);
        serviceTab = (FrameLayout)findViewById(R.id.tab_service);
        msgTab = (FrameLayout)findViewById(R.id.tab_msg);

        msgCountView = (TextView)findViewById(R.id.msg_msg_count_item_tv);

        titleIconBar = (TitleIconBar) findViewById(R.id.bar);
        //首页图片 文本
        LinearLayout homeTabText = (LinearLayout)findViewById(R.id.home_tab_item_tv);
        //消息图片 文本
        LinearLayout msgTabText = (LinearLayout)findViewById(R.id.msg_tab_item_tv);
        //问答图片
        ImageView serviceTabImg = (ImageView)findViewById(R.id.service_tab_item_img);
        //首页图片
        homeTabIcon = (ImageView)findViewById(R.id.home_tab_item_img);
        homeTabAnimation = (LottieAnimationView)findViewById(R.id.animation_home);
        //消息图片
        msgTabIcon = (ImageView)findViewById(R.id.msg_tab_item_img);
        msgTabAnimation = (LottieAnimationView)findViewById(R.id.animation_msg);

        // The finish listener clicks the view the bubble reports, so a completed drag goes through
        // onClick the same way a tap does.
        dragBubble = DragBubbleView.attach(this);

        // Added in tab position order; the service tab contributes its image, while the other two
        // contribute text layouts.
        tabViews.add(homeTabText);
        tabViews.add(serviceTabImg);
        tabViews.add(msgTabText);

        dragBubble.setOnFinishListener(new DragBubbleView.OnFinishListener() {
            @Override
            public void onFinish(String param,View view) {
                view.performClick();
            }
        });

    }

    /**
     * The three tab containers and the badge share this activity's onClick; the badge also gets
     * the touch listener that feeds the drag bubble.
     */
    private void setListeners(){
        homeTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        msgCountView.setOnClickListener(this);
        msgCountView.setOnTouchListener(this);

        ILVCallManager.getInstance().addIncomingListener(this);
    }

    /**
     * Reapplies the stored currentTab through switchTab and then gives focus to the home tab; used
     * at creation and after onNewIntent. Because switchTab is debounced, a call within 200 ms of
     * an accepted switch does nothing.
     */
    private void resetTabState() {
        tabClicked = false;

        User user = UserManager.getInstance().getUser();

        switchTab(currentTab, user);

        homeTab.setFocusable(true);
        homeTab.setFocusableInTouchMode(true);
        homeTab.requestFocus();
        homeTab.requestFocusFromTouch();
    }

    /**
     * Marks tab 0 selected, adds fragment 0 to the container on first use and hides every other
     * slot, including 3. It therefore shows the plain home fragment whatever the field mode, and
     * it does not change currentTab. Each step is its own transaction committed with
     * commitAllowingStateLoss, which does not throw when the activity state has already been
     * saved.
     */
    private void showHomeFragment(){
        for(int i=0; i<tabViews.size(); i++){
            if(i == 0){
                tabViews.get(i).setSelected(true);
                int size = fragments.size();
                for(int j = 0; j < size; j++){
                    if(j == 0){
                        if(fragments.get(j).isAdded()){
                            getSupportFragmentManager().beginTransaction().show(fragments.get(0)).commitAllowingStateLoss();
                        } else{
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(0)).show(fragments.get(i)).commitAllowingStateLoss();
                        }
                    } else{
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(j)).commitAllowingStateLoss();
                    }
                }
            } else{
                tabViews.get(i).setSelected(false);
            }
        }
    }

    //上次点击的时间
    private static long lastClickTime;

    /**
     * Returns true when less than 200 ms have passed since the last accepted call. Only accepted
     * calls update lastClickTime, so a burst of fast taps cannot stretch the window. For example,
     * calls at 1000, 1150 and 1210 ms return false, true and false, and the third call records
     * 1210.
     */
    public static boolean isFastClick(Context context) {
        long time = System.currentTimeMillis();
        boolean isFastClick;
        if (time - lastClickTime < 200) {
            isFastClick = true;
        } else {
            isFastClick = false;
            lastClickTime = time;
        }
        return isFastClick;
    }
    User user;
    /**
     * Does nothing when debounced. Otherwise it records the position, marks the matching tab view,
     * swaps fragments through showFragment, and then refreshes the newly selected content.
     */
    public void switchTab(int position, User user){
        if(isFastClick(MainActy.this)){
            return;
        }
        currentTab = position;

        for(int i=0; i<tabViews.size(); i++){
            if(position==i){
                tabViews.get(i).setSelected(true);
                // Tab 1 keeps whatever fragments are currently shown; only its tab view is
                // selected, and a guide is requested below.
                if(i != 1){
                    showFragment(position);
                }
            } else{
                tabViews.get(i).setSelected(false);
            }
        }

        Map<Integer, Integer> counts = new HashMap<>();

        switch(currentTab){
            case 0:
                Fragment fragment = UserManager.getInstance().getFieldMode(this) == 1 ? fragments.get(3) : fragments.get(0);
                if(fragment instanceof MainFragment){
                    if(fragment != null){
                        ((MainFragment)fragment).refreshData(true);
                    }
                } else{
                    if(fragment != null){
                        ((FieldFragment)fragment).refreshData(true);
                    }
                }
                // The home case passes an empty map to syncHomeData.
                UserManager.getInstance().syncHomeData(this, counts);

                break;
            case 1:
                Fragment questionFragment = fragments.get(1);
                if(questionFragment != null){
                    GuideUtils.showGuide(this, "1", 11, 0L, "");
                }
                break;
            case 2:
                Fragment messageFragment = fragments.get(2);
                // Refreshes the messages fragment directly when it is visible; otherwise it posts
                // event 46 instead.
                if(messageFragment != null && ((MessageNewFragment) messageFragment).isVisible()){
                    ((MessageNewFragment)messageFragment).refreshData();
                }else {
                    EventBus.getDefault().post(new BaseEvent(46));
                }
                break;
        }
    }
    /**
     * Loops over slots 0 to size minus 2, the three tab fragments, and handles slot 3 separately.
     * On position 0 it shows slot 3 and hides slot 0 in field mode 1, or the reverse otherwise;
     * for other positions it hides slot 3. Each show or hide is a separate transaction committed
     * with commit(), and a fragment is added to the container the first time it is shown.
     */
    private void showFragment(int position){
        for(int i=0, size=fragments.size(); i<size-1; i++){
            if(position==i){
                if(position == 0){//首页
                    if(UserManager.getInstance().getFieldMode(this) == 1){
                        if(fragments.get(3).isAdded() ){
                            getSupportFragmentManager().beginTransaction().show(fragments.get(3)).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(3)).show(fragments.get(3)).commit();
                        }
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(position)).commit();
                    } else{
                        if(fragments.get(position).isAdded() ){
                            getSupportFragmentManager().beginTransaction().show(fragments.get(position)).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(position)).show(fragments.get(position)).commit();
                        }
                        getSupportFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
                    }
                } else{
                    if(fragments.get(i).isAdded() ){
                        getSupportFragmentManager().beginTransaction().show(fragments.get(i)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(i)).show(fragments.get(i)).commit();
                    }
                    getSupportFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
                }
            } else{
                getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();
            }
        }
    }

    /**
     * Hides the badge when no user is signed in or the count is 0 or less; otherwise it shows the
     * badge, capped at 99+, so 150 becomes 99+ and 7 stays 7. The argument must be a decimal
     * integer string because it is parsed with Integer.valueOf.
     */
    private void setMsgCount(String msgCount){
        if(UserManager.getInstance().getUser() == null){
            msgCountView.setVisibility(View.GONE);
        } else{
            if(Integer.valueOf(msgCount) > 0){
                String count = Integer.valueOf(msgCount) > 99 ? "99+" : msgCount;
                msgCountView.setText(count);
                msgCountView.setVisibility(View.VISIBLE);
            } else{
                msgCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上报设备信息和推送token
     */
    public static void reportDeviceInfo() {
        // Static, so it can run without this activity. BaseApplication.pushType picks the token
        // source: values 0 to 3 each read a different push provider's id, and any other value
        // sends an empty token.
        String deviceToken = "";
        //按推送渠道取得token
        switch (BaseApplication.pushType) {
            case "0":
                deviceToken = BaseApplication.getInstance().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance().getHuaweiToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance().getAppContext());
                break;
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance().getAppContext());
                break;
            default:
                break;
        }
        User user = UserManager.getInstance().getUser();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceModel", Build.MODEL);
        // The push type itself is sent as the manufacturers field, and uId is 0 when no one is
        // signed in; both response callbacks ignore the result.
        params.put("manufacturers", Integer.valueOf(BaseApplication.pushType));
        params.put("deviceToken", deviceToken);
        params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        if (user == null) {
            params.put("uId", "0");
        } else {
            params.put("uId", user.getuId());
        }
        params.put("systerm", 1);
        String json = JsonUtils.toJson(params);
        ApiClient.putJson(ApiUrls.deviceInfoUrl, json, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response){
            }

            @Override
            public void onError(Request request, Exception e){
            }
        });
    }

	/*
	 * 检查是否强制更新
	 */
    private void checkForcedUpdate(){
        // Sends platform code 1 and the installed version name. Only a successful response whose
        // forcedUpdate equals 1 triggers the version check and the forced-update handling; errors
        // are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("systerm", String.valueOf(1));
        params.put("version", ProfessionUtils.getVersionName(this));
        ApiClient.get(ApiUrls.appConfigUrl, params, new ResponseCallback<AbsResponse<Config>>() {
            @Override
            public void onResponse(AbsResponse<Config> response){
                if(response != null && response.isSuccess() && response.getData() != null){
                    Config config = response.getData();
                    if(config.getForcedUpdate() == 1){
                        ViewHelper.checkAppVersion(MainActy.this, false);
                        ViewHelper.handleForceUpdate(MainActy.this);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e){
            }
        });
    }

    /**
     * 检测直连是否出错
     */
    private void checkDirectCall(){
        // Runs only for a signed-in user with verified status 2. The user id goes both into the
        // URL through String.format and into the uId parameter, and a successful response with
        // data opens a LawyerInfoDialog built from the returned user.
        LogUtil.d("调用接口","是否直联出错");
        if(UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getVerifiedStatus()==2){
            //参数：userId
            Map<String, String> params = new HashMap<>();
            params.put("uId", String.valueOf(UserManager.getInstance().getUserId()));
            ApiClient.get(String.format(ApiUrls.unConnectUserInfoUrl, UserManager.getInstance().getUserId()), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response){
                    LogUtil.d("调用接口","直联成功");
                    if(response != null && response.isSuccess() && response.getData() != null){
                        new LawyerInfoDialog(MainActy.this, MainActy.this, response.getData()).show();
                    }
                }

                @Override
                public void onError(Request request, Exception e){
                    LogUtil.d("调用接口","直联出错");
                }
            });
        }
    }
    /**
     * 刷新用户信息
     */
    private void refreshUserInfo(){
        // Reads the user field cached in onCreate rather than UserManager. A successful response
        // replaces the stored user; an error leaves it as it was.
        if(user != null ){
            //参数：uId
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            ApiClient.get(ApiUrls.userRootUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response){
                    if(response != null && response.isSuccess() && response.getData() != null){
                        UserManager.getInstance().saveUser(response.getData());
                    }
                }

                @Override
                public void onError(Request request, Exception e){
                }
            });
        }
    }

    /**
     * 检测服务器是否错误
     */
    private void checkServerErrorMessage(){
        // Requests the serverErrorMessage program from the server config endpoint. When the first
        // returned entry's description equals 1, it shows a centred dialog with that entry's value
        // as the message; confirming finishes this activity, and cancelling does nothing.
        Map<String, String> params = new HashMap<>();
        params.put("program", "serverErrorMessage");

        String url = ApiUrls.atServer("http://203.0.113.10:10001/v1/public/sys-config/");
        ApiClient.get(url, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onResponse(AbsResponse<SystemConfigList> response){
                if(response != null && response.isSuccess() && response.getData() != null){
                    SystemConfigList systemConfigBase = response.getData();
                    if (systemConfigBase.getSystemConfigList().get(0).getDescription().equals("1")) {
                        AppHelper.showCenterDialog(MainActy.this, systemConfigBase.getSystemConfigList().get(0).getProgramValue(), MainActy.this.getResources().getString(R.string.out_app), null, new AppHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e){
            }
        });
    }

    private void loadUnreadMessageCount(){

        // For a signed-in user, fetches the total unread count, caches it in UserManager so event
        // 49 can redisplay it later, and updates the badge.
        User user = UserManager.getInstance().getUser();

        if(user != null){
            // 参数：uId
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");

            ApiClient.get(String.format(ApiUrls.commonMessageTotalUnreadUrl, String.valueOf(user.getuId())), params, new ResponseCallback<AbsResponse<UnLoadMessage>>() {
                @Override
                public void onResponse(AbsResponse<UnLoadMessage> response){
                    if(response != null && response.isSuccess() && response.getData() != null){
                        UserManager.getInstance().saveUnreadCount(MainActy.this, response.getData().getTotalUnReadCount());
                        MainActy.this.setMsgCount(String.valueOf(response.getData().getTotalUnReadCount()));
                    }
                }

                @Override
                public void onError(Request request, Exception e){
                }
            });
        }
    }

    /**
     * 清除未读消息，失败时恢复原有的未读数
     */
    private void clearUnreadMessages(){
        // Saves the badge text before the request is posted. On success it posts event 46. On a
        // network error it restores the previous badge, mapping 99+ back to 100 so setMsgCount can
        // parse it and show 99+ again.
        final String currentCount = (String) msgCountView.getText();
        User user = UserManager.getInstance().getUser();
        if(user != null){
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            ApiClient.post(String.format(ApiUrls.clearUnreadMessageUrl), params, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onResponse(AbsResponse<Object> response){
                    if(response != null && response.isSuccess() && response.getData() != null){
                        EventBus.getDefault().post(new BaseEvent(46));
                    }
                }

                @Override
                public void onError(Request request, Exception e){
                    MainActy.this.setMsgCount("99+".equals(currentCount) ? "100" : currentCount);
                }
            });
        }
    }

    /**
     * 上报未上传的通话时长，记录格式为 时长/订单id
     */
    private void reportCallDuration(){
        // The stored record has the form duration/billId; for example, 35/1024 gives duration 35
        // and bill 1024 and is uploaded. An empty record or a bare slash is skipped, and a bill id
        // of 0 is never uploaded.
        if(!TextUtils.isEmpty(CallDurationUtils.getCallDuration()) && !CallDurationUtils.getCallDuration().equals("/")){
            int duration = Integer.parseInt(CallDurationUtils.getCallDuration().split("/")[0]);
            int billId = Integer.parseInt(CallDurationUtils.getCallDuration().split("/")[1]);
            if(billId != 0){
                uploadCallDuration(duration, billId);
            }
        }
    }

    /**
     * A duration of 0 is sent as 1. A successful response clears the stored record so it is not
     * sent again. An error keeps the record for the next reportCallDuration run and resets the
     * application's call-handling flag.
     */
    public void uploadCallDuration(int duration, int billId){
        HashMap<String, String> params = new HashMap<>();
        params.put("billId", String.valueOf(billId));
        params.put("appDuration", String.valueOf(duration == 0 ? 1 : duration));
        ApiClient.put(ApiUrls.callDurationUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response){
                if(response != null && response.isSuccess()){
                    CallDurationUtils.saveCallDuration("", "");
                }
            }

            @Override
            public void onError(Request request, Exception e){
                BaseApplication.getInstance().setCallHandling(false);
            }
        });
    }

    /**
     * Walks the returned list and copies each recognised program key into a ConfigBean created
     * fresh for this response, ignoring unknown keys, then saves the bean. heartBeat is parsed as
     * a long and firstRechargeMinLimitDWQW as an int, so both values must be numeric strings.
     */
    public void loadSystemConfigs(){
        HashMap<String, String> params = new HashMap<>();
        ApiClient.get(ApiUrls.systemConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onResponse(AbsResponse<SystemConfigList> response){
                if(response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getSystemConfigList() != null){
                    ConfigBean bean = new ConfigBean();
                    for(int i = 0; i < response.getData().getSystemConfigList().size(); i++){
                        SystemConfig config = response.getData().getSystemConfigList().get(i);
                        if(config.getProgram().equals("lawyerCallBackUserUserText2")){
                            bean.setLawyerCallBackUserUserText(config.getProgramValue());
                        } else if(config.getProgram().equals("lawyerCallBackUserLawyerText")){
                            bean.setLawyerCallBackUserLawyerText(config.getProgramValue());
                        } else if(config.getProgram().equals("userCallLawyerWaiting")){
                            bean.setUserCallLawyerWaiting(config.getProgramValue());
                        } else if(config.getProgram().equals("readyToCallText")){
                            bean.setReadyToCallText(config.getProgramValue());
                        } else if(config.getProgram().equals("heartBeat")){
                            bean.setHeartBeat(Long.parseLong(config.getProgramValue()));
                        } else if(config.getProgram().equals("usersig")){
                            bean.setUsersig(config.getProgramValue());
                        } else if(config.getProgram().equals("sigName")){
                            bean.setSigName(config.getProgramValue());
                        } else if(config.getProgram().equals("justAskUserWithoutDataTips")){
                            bean.setJustAskUserWithoutDataTips(config.getProgramValue());
                        } else if(config.getProgram().equals("justAskProfessionWithoutDataTips")){
                            bean.setJustAskProfessionWithoutDataTips(config.getProgramValue());
                        } else if(config.getProgram().equals("dwqwInviteFriendLink")){
                            bean.setDwqwInviteFriendLink(config.getProgramValue());
                        } else if(config.getProgram().equals("firstRechargeMinLimitDWQW")){
                            bean.setFirstRechargeMinLimitDWQW(Integer.parseInt(config.getProgramValue()));
                        } else if(config.getProgram().equals("aliCashOrderText")){
                            bean.setAliCashOrderText(config.getProgramValue());
                        } else if(config.getProgram().equals("showFxPackageEntrance")){
                            bean.setShowFxPackageEntrance(config.getProgramValue());
                        } else if(config.getProgram().equals("appointmentBillEffectiveTime")){
                            bean.setAppointmentBillEffectiveTime(config.getProgramValue());
                        } else if(config.getProgram().equals("acceptBillOrderMsg")){
                            bean.setAcceptBillOrderMsg(config.getProgramValue());
                        } else if(config.getProgram().equals("smartStudentTagName")){
                            bean.setSmartStudentTagName(config.getProgramValue());
                        }
                    }
                    UserManager.getInstance().saveSystemConfig(MainActy.this, bean);
                }
            }

            @Override
            public void onError(Request request, Exception e){
            }
        });
    }

    /**
     * Requests config type 13, first page, with page time 0. Only the first element of the
     * returned list is wrapped in a new ConfigBean and stored.
     */
    public void loadStructuredConfig(){
        Map<String, String> params = new HashMap<>();
        params.put("configType", "13");
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        ApiClient.get(ApiUrls.structuredConfigUrl, params, new ResponseCallback<AbsResponse<StructuredConfigBase1>>() {
            @Override
            public void onResponse(AbsResponse<StructuredConfigBase1> response){
                if(response != null && response.isSuccess() && response.getData() != null){
                    StructuredConfigBase1 data = response.getData();
                    if(data.getStructuredConfigList().get(0) != null){
                        ConfigBean bean = new ConfigBean();
                        bean.setStructuredConfig1(data.getStructuredConfigList().get(0));
                        UserManager.getInstance().saveStructuredConfig(MainActy.this, bean);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e){
            }
        });
    }

    /**
     * Exposes the base activity's immersion bar to callers outside the activity.
     */
    public ImmersionBar getImmersionBar(){
        return mImmersionBar;
    }

    /**
     * Re-reads the stored user into the field. When its fx flag is -1, it opens the in-app web
     * page at the certification path under the API base URL.
     */
    public void checkFxUser(){
        user = UserManager.getInstance().getUser();
        if(user != null && user.getIsFxUser() == -1){
            Intent intent = new Intent(this, WebView.class);
            intent.putExtra("url", ApiUrls.getBaseUrl() + "/app/h5/#/certif");
            startActivity(intent);
        }
    }

    /**
     * resultCode 2001 is tested before any request code, so it takes precedence whatever the
     * request was, and shows the ad dialog with the returned notice. Request codes 301 and 302
     * come back from the settings dialogs opened in onFailed and simply ask for the permissions
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == 2001){
            AdNotice adNotice = (AdNotice) data.getSerializableExtra("ad_notice");
            if (adDialog == null) {
                adDialog = new AdDialog(MainActy.this, true, adNotice);
            }
            adDialog.setAdNotice(adNotice);
            adDialog.show();
        }else if(requestCode == 301){
            requestCallPermissions();
        }else if(requestCode == 302){
            requestScanPermission();
        } else if(requestCode == 1){
            if(resultCode == RESULT_OK){
                Intent intent = new Intent(this, WebView.class);
                // The scanned code gets a client query parameter, joined with & when it already
                // has a query string and with ? otherwise; a code ending in ?id=5, for example,
                // gets &client=ldzb appended.
                if(data.getStringExtra("code").contains("?")){
                    intent.putExtra("url", data.getStringExtra("code") + "&client=ldzb");
                } else{
                    intent.putExtra("url", data.getStringExtra("code") + "?client=ldzb");
                }
                startActivity(intent);
            }
        } else if(requestCode == 8083){
            if(resultCode == RESULT_OK){
                // Type 1 opens the question publishing screen. Any other type, including the
                // default 0 when the extra is absent, is only remembered in questionType.
                int type = data.getIntExtra("type", 0);
                if(type == 1){
                    startActivity(new Intent(this, PublishQuestionActy.class));
                } else{
                    questionType = type;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        User user = UserManager.getInstance().getUser();
        // Each tab click reads the current stored user and sets tabClicked before switching.
        tabClicked = true;
        switch (view.getId()) {
            case R.id.tab_home:
                switchTab(0, user);
                // The home and message icons are swapped here by hand; tab 1 leaves both icons
                // unchanged.
                homeTabIcon.setImageResource(R.drawable.home_selected);
                msgTabIcon.setImageResource(R.drawable.msg_unselected);
                break;
            case R.id.tab_service:
                switchTab(1, user);
                break;
            case R.id.tab_msg:
                switchTab(2, user);
                homeTabIcon.setImageResource(R.drawable.home_unselected);
                msgTabIcon.setImageResource(R.drawable.msg_selected);
                break;
            case R.id.msg_msg_count_item_tv:
                // Tapping the unread badge asks the server to clear unread messages.
                clearUnreadMessages();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the slot 3 fragment is visible, back leaves field mode first, switches to the home
        // tab and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragments != null && fragments.size() > 0 && fragments.get(3).isVisible()) {
                UserManager.getInstance().setFieldMode(this, 0);
                switchTab(0, UserManager.getInstance().getUser());
                return true;
            }
            long time = System.currentTimeMillis();
            // Outside the two-second window, a press only shows a toast and records the time. A
            // second press within 2000 ms sends the exit broadcast with closeAll 1 and then falls
            // through to the default handling. Presses at t and t+1500 ms exit, while presses at t
            // and t+2500 ms only show the toast twice.
            if (time - lastBackPressTime > 2000) {
                Toast toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
                lastBackPressTime = time;
                return true;
            }
            Intent intent = new Intent("com.garritia.baseframe.ui.acty.ExitAcitivty");
            intent.putExtra("closeAll", 1);
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    //通话权限检查
    public void requestCallPermissions(){
        //android 6.0以上动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, asks for storage, camera and microphone under request code 102, and the
            // call screen opens later from permissionListener.onSucceed. Earlier versions open it
            // at once from the stored call fields.
            com.yanzhenjie.permission.AndPermission.with(MainActy.this).requestCode(102).permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO").callback(permissionListener).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    com.yanzhenjie.permission.AndPermission.rationaleDialog(MainActy.this, rationale).show();
                }
            }).start();
        } else {//6.0以下直接执行方法
            // The stored description picks the screen: the first string opens the waiting screen
            // unless the app is already in call mode, and the second opens the call-back screen
            // with the after-sale value. Any other description opens nothing.
            if (callDesc != null) {
                if (callDesc.equals("非回拨")) {
                    if (!BaseApplication.getInstance().inCallMode) {
                        Intent intent = new Intent(MainActy.this, One2OneLawyerWatingActy.class);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (callDesc.equals("回拨")) {
                    Intent intent = new Intent(MainActy.this, One2OneCallBackUserActy.class);
                    intent.putExtra("HostId", hostId);
                    intent.putExtra("CallId", callId);
                    intent.putExtra("isAfterSale", afterSale);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }


    //扫一扫权限检查
    public void requestScanPermission(){
        //android 6.0以上动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks only for the camera, under request code 103. Once it is granted, or directly
            // below API 23, the scanner opens with request code 1, whose result onActivityResult
            // turns into a web page.
            com.yanzhenjie.permission.AndPermission.with(MainActy.this).requestCode(103).permission(new String[]{"android.permission.CAMERA"}).callback(permissionListener).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    com.yanzhenjie.permission.AndPermission.rationaleDialog(MainActy.this, rationale).show();
                }
            }).start();
        } else {//6.0以下直接执行方法
            startActivityForResult(new Intent(this, ActivityCaptureZxing.class), 1);
        }
    }

    /**
     * 权限监听
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Request code 102 opens the call screen chosen by callDesc, passing the description
            // and the stored call fields; 103 opens the scanner.
            switch (requestCode) {
                case 102:
                    if (callDesc != null) {
                        if (callDesc.equals("非回拨")) {
                            if (!BaseApplication.getInstance().inCallMode) {
                                Intent intent = new Intent(MainActy.this, One2OneLawyerWatingActy.class);
                                intent.putExtra("des", callDesc);
                                intent.putExtra("HostId", hostId);
                                intent.putExtra("CallId", callId);
                                intent.putExtra("CallType", callType);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else if (callDesc.equals("回拨")) {
                            Intent intent = new Intent(MainActy.this, One2OneCallBackUserActy.class);
                            intent.putExtra("des", callDesc);
                            intent.putExtra("HostId", hostId);
                            intent.putExtra("CallId", callId);
                            intent.putExtra("CallType", callType);
                            intent.putExtra("isAfterSale", afterSale);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                case 103:
                    startActivityForResult(new Intent(MainActy.this, ActivityCaptureZxing.class), 1);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denied call request also clears the call-handling flag that onNewIncomingCall set;
            // both codes show the same failure toast.
            switch (requestCode) {
                case 102: {
                    BaseApplication.getInstance().setCallHandling(false);
                    Toast toast = Toast.makeText(MainActy.this, "请求权限失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    break;
                }
                case 103: {
                    Toast toast = Toast.makeText(MainActy.this, "请求权限失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    break;
                }
                default:
                    break;
            }

            // When a permission is permanently denied, the settings dialog is opened with 301 for
            // calls or 302 for scanning. Returning from it re-runs the matching request through
            // onActivityResult.
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(MainActy.this, deniedPermissions)) {
                if (requestCode == 102) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MainActy.this, 301).show();
                }
                if (requestCode == 103) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MainActy.this, 302).show();
                }
            }
        }
    };
    /**
     * After-sale value taken from the incoming call's user info and passed on to the call-back
     * screen.
     */
    private String afterSale = "";
    /**
     * 来电响应
     */
    String callDesc, hostId;
    /**
     * Saved from the latest incoming call so the permission callback, which completes
     * asynchronously, can still start the call screen with them.
     */
    int callId, callType;
    @Override
    public void onNewIncomingCall(final int callId, int callType, ILVIncomingNotification cmd) {
        // Drops the call when the app is already in a call or live session or has no network.
        // Otherwise it stores the call details, sets the call-handling flag and starts the
        // permission request.
        if (BaseApplication.getInstance().inCallMode || BaseApplication.getInstance().inLiveMode || !NetworkUtils.isNetworkConnected(this)) {
            return;
        }
        callDesc = cmd.getNotifDesc();//收到的透传消息的notifDesc字段
        hostId = cmd.getSponsorId();
        afterSale = cmd.getUserInfo();//是否是售后
        this.callId = callId;
        this.callType = callType;
        BaseApplication.getInstance().setCallHandling(true);

        requestCallPermissions();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // A tab index carried by the new intent replaces currentTab. For tab 2, a missing fragment
        // array or missing messages fragment ends the method here without touching the tabs;
        // otherwise resetTabState reapplies the tab, subject to the 200 ms debounce in switchTab.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (getIntentData(intent) != null) {
            currentTab = Integer.valueOf(getIntentData(intent));
            if (currentTab == 2 && (fragments == null || fragments.get(currentTab) == null)) {
                return;
            }
        }
        resetTabState();
    }
}
