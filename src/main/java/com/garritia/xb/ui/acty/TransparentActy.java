/*
 * Routes an incoming link to the screen it names, with no UI of its own. onCreate takes its target
 * from one of three sources: a pending URL saved before a login, a "url" extra, or the text after
 * "ppp=" in the intent data. It then either runs the invite or bind-code check or passes the data
 * string to handleDeepLink. The invite check chains loadCurrentUser, which stores currentUser,
 * into checkFxUser, which compares the current and inviting user and hands a status code to
 * handleStatus. The /interaction path runs loginThenOpen, then prepareCall, then
 * requestCallPermission, whose listener reads the call fields that prepareCall stored.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Live;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.ilive.LiveUserActivity;
import com.garritia.xb.ui.acty.ilive.model.CurrentLiveInfo;
import com.garritia.xb.ui.acty.ilive.model.SelfLiveInfo;
import com.garritia.xb.ui.acty.invite.InviteActivity;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.ui.acty.message.MessageChatGroupActivity;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.garritia.xb.ui.acty.message.SystemMessageActivity;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.reservation.ReservationActivity;
import com.garritia.xb.ui.acty.reservation.UnPaidActy;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the call manager as an incoming-call listener in onCreate and unregisters
 * in onDestroy, so the registration lasts exactly as long as this activity.
 */
public class TransparentActy extends Activity implements ILVIncomingListener {
    private final static String TAG = TransparentActy.class.getSimpleName();
    /**
     * callId, callType, hostId and des are written by prepareCall and read afterwards by
     * permissionListener or the pre-23 branch of requestCallPermission, so prepareCall must run
     * first.
     */
    int callId;
    int callType;
    String hostId;
    String des;
    /**
     * Source flag read from the "from" extra, default 1; the values 2 and 3 keep handleStatus from
     * launching MainActy and from adding the "form" extra.
     */
    private int from = 1;
    /**
     * Target of the invite flow; starts empty, so the addcode/proxy check in onCreate fails unless
     * a source below fills it.
     */
    private String url = "";
    /**
     * Fetched by loadCurrentUser and read only by checkFxUser; it stays null until that request
     * succeeds.
     */
    private User currentUser;
    /**
     * True when the invite URL contains "addcode" rather than only "proxy"; checkFxUser uses it to
     * pick between status codes.
     */
    private boolean isAddCode = false;
    /**
     * Filled from the link's isCustomerService parameter via prepareCall and passed on only to
     * One2OneCallBackUserActy.
     */
    private String isAfterSale = "";
    private boolean isHandled;

    /**
     * Turns a status code from onCreate or checkFxUser into an action, and finishes in every
     * listed case. Code 0 shows a web tip, 1 opens the URL in WebView, 2 saves the URL and goes to
     * login, 3 shows a no-invite tip, and 4 shows an error tip; any other value matches no case,
     * so nothing is launched and the activity stays open.
     */
    private void handleStatus(int status) {
        // A relative path such as "app/h5/#/proxy..." gets the ask web host prefixed; a URL
        // already containing "http" is left as it is.
        if (!url.contains("http")) {
            url = ApiUrls.getAskWebHost() + url;
        }
        // For a logged-in user on the default path, MainActy is started first so that it sits
        // under whatever screen this method opens next.
        if ((UserManager.getInstance().getUser()) != null && from != 2 && from != 3)
            startActivity(new Intent(this, MainActy.class));
        switch (status) {
            case 0:
                ToastUtil.show(this, getResources().getString(R.string.h5_web_tip));
                finish();
                break;
            case 1:
                Intent intent = new Intent(this, WebView.class);
                if (from != 2 && from != 3) {
                    intent.putExtra("form", 2);
                }
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
                break;
            case 2:
                // The URL is persisted so that the next onCreate, reached after login, finds it in
                // getPendingUrl and resumes the same link.
                UserManager.getInstance().savePendingUrl(this, url);
                Intent loginIntent = new Intent(this, LoginActy.class);
                // from=1 on the login intent is the only value this class sends to LoginActy.
                loginIntent.putExtra("from", 1);
                startActivity(loginIntent);
                finish();
                break;
            case 3:
                ToastUtil.show(this, getResources().getString(R.string.h5_web_no_invite_tip));
                finish();
                break;
            case 4:
                ToastUtil.show(this, getResources().getString(R.string.ERcode_error));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation; nothing else in this class reads or writes it.
        isHandled = false;
        // Must be paired with removeIncomingListener in onDestroy so the manager does not keep a
        // reference to a finished activity.
        ILVCallManager.getInstance().addIncomingListener(this);
        // A URL saved by handleStatus(2) takes priority over the current intent. It is cleared
        // right after being read, so it is consumed once and a later link is not redirected to it
        // again.
        if(!TextUtils.isEmpty(UserManager.getInstance().getPendingUrl(this))){
            url = UserManager.getInstance().getPendingUrl(this);
            from = getIntent().getIntExtra("from", 1);
            UserManager.getInstance().savePendingUrl(this, "");
        }else {
            from = getIntent().getIntExtra("from", 1);
            if (from == 2) {
                url = getIntent().getStringExtra("url");
            } else {
                // Everything after the first "ppp=" and before any second one becomes the target.
                // For example, "...?ppp=app/h5/#/addcode/123456" gives url
                // "app/h5/#/addcode/123456"; without "ppp=" url stays empty.
                Uri uri = Uri.parse(getIntent().getDataString());
                if (String.valueOf(uri).contains("ppp=")) {
                    url = String.valueOf(uri).split("ppp=")[1];
                }
            }
        }
        // Only addcode and proxy links go through the invite check; every other link falls through
        // to handleDeepLink, using the raw intent data rather than url.
        if (!TextUtils.isEmpty(url) && (url.contains("app/h5/#/addcode")
                || url.contains("app/h5/#/proxy"))) {
            if ((UserManager.getInstance().getUser()) != null) {
                // "addcode" is checked on the whole URL, so a proxy link that happens to contain
                // "addcode" elsewhere is also treated as a bind code.
                if (url.contains("addcode")) {
                    isAddCode = true;
                } else {
                    isAddCode = false;
                }
                // The last six characters must all be digits to count as an inviter id. For
                // example, a URL ending in "100234" starts the user lookup, while one ending in
                // "abc123" opens the page directly via status 1.
                if (url.substring(url.length() - 6, url.length()).matches("[0-9]+")) {
                    loadCurrentUser(url);
                } else {
                    handleStatus(1);
                }
            } else {
                // Logged-out users are sent to login with the URL saved, so the invite check runs
                // when they return.
                handleStatus(2);
            }
        } else {
            // With no data string there is nothing to route, so the activity closes immediately.
            if (getIntent() == null || TextUtils.isEmpty(getIntent().getDataString())) {
                finish();
            } else {
                handleDeepLink(this, getIntent().getDataString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        ILVCallManager.getInstance().removeIncomingListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIncomingCall(int iCallType, int iCallId, ILVIncomingNotification iLiveIncomingNotification) {

    }

    /**
     * Proceeds only when the app is in neither live mode nor call mode and the network is
     * connected; otherwise it just finishes. On success it stores the call details in fields for
     * the permission callback, parses callId as an int, fixes callType at 2, and sets call mode
     * before asking for permissions, so a second call link arriving meanwhile is turned away.
     */
    private void prepareCall(final Context context, final String callId, String hostId, String des, String isAfterSale) {
        if (!BaseApplication.getInstance().inLiveMode && !BaseApplication.getInstance().inCallMode && !NetworkUtils.isDisconnected(this)) {
            this.des = des;
            this.hostId = hostId;
            this.isAfterSale = isAfterSale;
            this.callId = Integer.parseInt(callId);
            callType = 2;
            BaseApplication.getInstance().setInCallMode(true);
            requestCallPermission();
        } else {
            finish();
        }
    }

    /**
     * If the call SDK reports no logged-in user id, it logs in first with the user's sig name and
     * sig. Both onSuccess and onError continue to prepareCall, so a failed login still goes on to
     * the permission request.
     */
    private void loginThenOpen(final User loginBean, final Context context, final String callId, final String hostId, final String des, final String isAfterSale) {
        if (TextUtils.isEmpty(ILiveLoginManager.getInstance().getMyUserId())) {
            ILiveLoginManager.getInstance().iLiveLogin(loginBean.getSigName(), loginBean.getTencentYunSig(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    prepareCall(context, callId, hostId, des, isAfterSale);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    prepareCall(context, callId, hostId, des, isAfterSale);
                }
            });
        } else {
            prepareCall(context, callId, hostId, des, isAfterSale);
        }
    }

    /**
     * Fetches the live record for id and chooses the viewer screen by its type. Any type other
     * than 4 opens LiveMemberActy. Type 4 opens LiveUserActivity, but only for a logged-in user,
     * after filling the SelfLiveInfo and CurrentLiveInfo singletons that screen reads. A
     * logged-out type 4, an unsuccessful response or a request error launches nothing and only
     * finishes.
     */
    private void openLive(final Context context, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", id);
        ApiClient.request(ApiUrls.liveBaseUrl, params, new ResponseCallback<AbsResponse<Live>>() {
            @Override
            public void onResponse(AbsResponse<Live> liveAbsResponse) {
                if (liveAbsResponse != null && liveAbsResponse.isSuccess() && liveAbsResponse.getData() != null) {
                    if (liveAbsResponse.getData().getType() != 4) {
                        Intent intent = new Intent(context, LiveMemberActy.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("liveInfo", liveAbsResponse.getData());
                        intent.putExtra("liveBundle", bundle);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed whatever kind of Context
                        // the caller passed in.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (UserManager.getInstance().getUser() != null) {
                        Intent intent = new Intent(context, LiveUserActivity.class);
                        // Role 0 and setRoomCreator(false) mark the viewer as a non-creator; these
                        // singletons must be set before startActivity because the started screen
                        // reads them.
                        SelfLiveInfo.getInstance().setRole(0);
                        SelfLiveInfo.getInstance().setRoomCreator(false);
                        SelfLiveInfo.getInstance().setUserId(JsonUtils2.asString(UserManager.getInstance().getUser().getuId()));
                        CurrentLiveInfo.setHostId(JsonUtils2.asString(liveAbsResponse.getData().getPublisherId()));
                        CurrentLiveInfo.setHostAccount(String.valueOf(liveAbsResponse.getData().getPublisherId()));
                        CurrentLiveInfo.setHostAvatar(liveAbsResponse.getData().getAdvisoringAvatar());
                        // The room id is narrowed from the response's value to int with a plain
                        // cast, so values beyond int range wrap.
                        CurrentLiveInfo.setRoomId((int)liveAbsResponse.getData().getRoomId());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("liveInfo", liveAbsResponse.getData());
                        intent.putExtra("liveBundle", bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                finish();
            }
        });
    }

    /**
     * Continues the call flow once the runtime permission request returns. It acts only on request
     * code 102, which is the code requestCallPermission uses.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    // A des of "非回拨" opens the waiting screen unless a live session is active, and
                    // "回拨" opens the callback screen with isAfterSale. Any other des opens
                    // nothing, but the activity still finishes.
                    if (des.equals("非回拨")) {
                        if(BaseApplication.getInstance().inLiveMode){
                            //do nothing
                        }else {
                            Intent intent = new Intent(TransparentActy.this, One2OneLawyerWatingActy.class);
                            intent.putExtra("des", des);
                            intent.putExtra("HostId", hostId);
                            intent.putExtra("CallId", callId);
                            intent.putExtra("CallType", callType);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                        }
                    } else if (des.equals("回拨")) {
                        Intent intent = new Intent(TransparentActy.this, One2OneCallBackUserActy.class);
                        intent.putExtra("des", des);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.putExtra("isAfterSale", isAfterSale);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }

                    finish();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    BaseApplication.getInstance().setInCallMode(false);
                    Toast.makeText(TransparentActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    // The activity is kept open when a permission is permanently denied, because
                    // the settings dialog below needs it as its host.
                    if (!AndPermission.hasAlwaysDeniedPermission(TransparentActy.this, deniedPermissions)) {
                        finish();
                    }
                    break;
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(TransparentActy.this, deniedPermissions)) {
                switch (requestCode) {
                    case 101:
                        // 用默认的提示语。
                        AndPermission.defaultSettingDialog(TransparentActy.this, 300).show();

                        break;
                    case 102:
                        // 用默认的提示语。
                        AndPermission.defaultSettingDialog(TransparentActy.this, 301).show();

                        break;
                    case 103:
                        // 用默认的提示语。
                        AndPermission.defaultSettingDialog(TransparentActy.this, 302).show();

                        break;
                }
            }
        }
    };


    /**
     * On API 23 and above, it requests storage, camera, phone-state and audio permissions through
     * AndPermission with code 102, and the outcome arrives in permissionListener. Below 23 these
     * permissions are granted at install time, so it routes by des straight away in the same way
     * as onSucceed.
     */
    public void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this).requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest
                            .permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // Shown when the system says a rationale is due, typically after an
                            // earlier denial; the dialog lets the user resume or cancel the
                            // request.
                            AndPermission.rationaleDialog(TransparentActy.this, rationale).show();
                        }
                    }).start();
        } else {
            if (des.equals("非回拨")) {
                if(BaseApplication.getInstance().inLiveMode){
                    //do nothing
                    return;
                }else {
                    Intent intent = new Intent(this, One2OneLawyerWatingActy.class);
                    intent.putExtra("HostId", hostId);
                    intent.putExtra("CallId", callId);
                    intent.putExtra("CallType", callType);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            } else if (des.equals("回拨")) {
                Intent intent = new Intent(this, One2OneCallBackUserActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", callId);
                intent.putExtra("CallType", callType);
                intent.putExtra("isAfterSale", isAfterSale);
                intent.putExtra("from", 1);
                startActivity(intent);
            }

            finish();
        }
    }

    /**
     * Dispatches on the exact URI path, testing branches in order, and nearly every branch
     * finishes after starting its target. An empty url returns without finishing.
     */
    public void handleDeepLink(Context context, String url) {
        LogUtil.debug(TAG, "url==" + url);
        if (JsonUtils2.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        LogUtil.debug(TAG, "uri.getPath().==" + uri.getPath());
        // Only paths are compared; the scheme and host do not affect which branch runs.
        if (uri.getPath().equals("/live")) {
            String id = uri.getQueryParameter("liveId");
            if (JsonUtils2.isEmpty(id)) {
                finish();
            } else {
                openLive(context, id);
            }
        } else if (uri.getPath().equals("/user-followers")) {//关注
            String liveId = uri.getQueryParameter("followedId");
            LogUtil.debug("huanxing", "followedId==" + liveId);
            if (JsonUtils2.isEmpty(liveId)) {
                finish();
            } else {
                if ((UserManager.getInstance().getUser()) != null) {
                    User user = UserManager.getInstance().getUser();
                    Intent intent = new Intent(context, RelationShipActy.class);
                    // The extra packs four comma-separated values, for example "fans,42,10,7" for
                    // uid 42 with 10 followed and 7 fans.
                    intent.putExtra("string_data", "fans" + "," + user.getuId() + "," + user.getFollowingNum() + "," + user.getFansNum());
                    context.startActivity(intent);
                } else {
                    // Logged-out users land on MainActy with string_data "3" instead of the
                    // follower list.
                    Intent intent = new Intent(context, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", "3");
                    context.startActivity(intent);
                }
                finish();
            }
        } else if (uri.getPath().equals("/guests-apply")) {
            String guestsId = uri.getQueryParameter("guestsId");
            finish();
            //嘉宾申请
        } else if (uri.getPath().equals("/av-detail")) {//音视频详情
            String avId = uri.getQueryParameter("avId");
            Intent intent = new Intent(context, MediaDetailActy.class);
            intent.putExtra("string_data", avId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        }else if (url.startsWith("http:") || url.startsWith("https:")) {//open http web
            Intent intent = new Intent(context, WebView.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/lawyer-reservation")) {
            finish();
        } else if (uri.getPath().equals("/consult-list")) {
            Intent intent = new Intent(context, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("string_data", "2");
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/user_message")) {
            // A prevueId parameter makes this link do nothing but close; without it, the relation
            // list opens with "focus" as its first value.
            if(!TextUtils.isEmpty(uri.getQueryParameter("prevueId"))){
                finish();
            }else {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    Intent intent = new Intent(context, RelationShipActy.class);
                    intent.putExtra("string_data", "focus" + "," + user.getuId() + "," + user.getFollowingNum() + "," + user.getFansNum());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {

                    Intent intent = new Intent(context, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                finish();
            }
        }  else if (uri.getPath().equals("/live-finished-to-consult")) {
            finish();
        } else if (uri.getPath().equals("/homepage")) {
            Intent intent = new Intent(context, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/prevue-list")) {
            Intent intent = new Intent(context, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/interaction")) {
            if ((UserManager.getInstance().getUser()) != null) {
                String timestamp = uri.getQueryParameter("timestamp");
                String callid = uri.getQueryParameter("callId");
                String advisoringName = uri.getQueryParameter("senderName");
                // The sender id is read from senderName by dropping its first five characters and
                // cutting at the first "_". For example, "abcde123_x" becomes "123_x" and then
                // "123".
                String substring = advisoringName.substring(5, advisoringName.length());
                String advisoringId = substring.substring(0, substring.indexOf("_"));
                // When the sender is the current user, the name shown is lawyerName instead of
                // senderName.
                if (advisoringId.equals(String.valueOf(UserManager.getInstance().getUid()))) {
                    advisoringName = uri.getQueryParameter("lawyerName");
                }
                String submitType = uri.getQueryParameter("callBack");
                String isCustomerService = uri.getQueryParameter("isCustomerService");
                String callDes = null;
                // callBack "1" maps to "回拨" and "0" to "非回拨"; any other value leaves callDes null.
                if (submitType.equals("1")) {
                    callDes = "回拨";
                } else if (submitType.equals("0")) {
                    callDes = "非回拨";
                }
                // The link timestamp is in seconds. With timestamp 1000 and a current time of 1040
                // the difference is 40, within the 50-second window, so the call proceeds; at 1060
                // the link is treated as expired and closed.
                long time = System.currentTimeMillis() / 1000;
                if (time - Long.parseLong(timestamp) <= 50) {
                    // advisoringName travels as hostId and isCustomerService as isAfterSale
                    // through loginThenOpen into prepareCall.
                    loginThenOpen(UserManager.getInstance().getUser(), context, callid, advisoringName, callDes, isCustomerService);
                } else {
                    finish();
                    //timeout
                }
            } else {
                finish();
            }
        } else if (uri.getPath().equals("/bill")) {
            Intent intent = new Intent(context, One2OneConsultActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("string_data", "1");
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/issue-detail")) {
            String issueId = uri.getQueryParameter("issueId");
            String groupId = uri.getQueryParameter("groupId");
            Intent intent = new Intent(context, QuestionDetailActy.class);
            // issueId is parsed to an Integer only when present; without it QuestionDetailActy
            // gets no issueId or from extra.
            if (!TextUtils.isEmpty(issueId)) {
                intent.putExtra("issueId", Integer.valueOf(issueId));
                intent.putExtra("from", 1);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/issue-list")) {
            Intent intent = new Intent(context, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("string_data", "2");
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/bill-unconnect")) {
            String groupId = uri.getQueryParameter("groupId");
            String issueId = uri.getQueryParameter("issueId");
            String senderUid = uri.getQueryParameter("senderUid");
            String receiverUid = uri.getQueryParameter("receiverUid");
            Intent intent;
            // With a groupId it opens the chat with both uids and from=2; without one it falls
            // back to MainActy with string_data "3". The /bill-unconnect-callback branch below
            // repeats this logic.
            if (!TextUtils.isEmpty(groupId)) {
                intent = new Intent(context, MessageChatActivity.class);
                intent.putExtra("senderUid", senderUid);
                intent.putExtra("receiverUid", receiverUid);
                intent.putExtra("from", 2);
                intent.putExtra("groupId", groupId);
                intent.putExtra("issueId", issueId);
            } else {
                intent = new Intent(context, MainActy.class);
                intent.putExtra("string_data", "3");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/bill-unconnect-callback")) {
            String groupId = uri.getQueryParameter("groupId");
            String issueId = uri.getQueryParameter("issueId");
            String senderUid = uri.getQueryParameter("senderUid");
            String receiverUid = uri.getQueryParameter("receiverUid");
            Intent intent;
            if (!TextUtils.isEmpty(groupId)) {
                intent = new Intent(context, MessageChatActivity.class);
                intent.putExtra("senderUid", senderUid);
                intent.putExtra("receiverUid", receiverUid);
                intent.putExtra("from", 2);
                intent.putExtra("groupId", groupId);
                intent.putExtra("issueId", issueId);
            } else {
                intent = new Intent(context, MainActy.class);
                intent.putExtra("string_data", "3");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/jiangyou-web")) {//奖游
            Intent intent = new Intent(context, WebView.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", "http://www.tour.example/choujiang/tourIndex.html");
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/liveLaunch")) {//发布直播
            if ((UserManager.getInstance().getUser()) != null) {
                Intent intent = new Intent(context, PublishLiveActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "1");
                context.startActivity(intent);
            }
            finish();
        } else if (uri.getPath().equals("/my-consult")) {//我的付费预约
            if ((UserManager.getInstance().getUser()) != null) {
                Intent intent = new Intent(context, One2OneConsultActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "1");
                context.startActivity(intent);
            }
            finish();
        } else if (uri.getPath().equals("/real-name-auth")) {//实名认证

            // Constant-first equals keeps a missing status parameter from throwing. Status "1"
            // opens AboutActy, and "2" or "3" open CheckChooseActivity with this activity's from
            // value. Any other status starts nothing but still finishes.
            if ((UserManager.getInstance().getUser()) != null) {
                String status = uri.getQueryParameter("status");

                if ("1".equals(status)) {
                    Intent intent = new Intent(context, AboutActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("2".equals(status) || "3".equals(status)) {
                    Intent intent = new Intent(context, CheckChooseActivity.class);
                    intent.putExtra("from", from);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            } else {
                Intent intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "1");
                context.startActivity(intent);
            }
            finish();
        } else if (uri.getPath().equals("/private-message")) {//私信
            String groupType = uri.getQueryParameter("groupType");
            String groupId = uri.getQueryParameter("groupId");
            String issueId = uri.getQueryParameter("issueId");
            String senderUid = uri.getQueryParameter("senderUid");
            String receiverUid = uri.getQueryParameter("receiverUid");
            Intent intent;
            // groupType must be numeric, since it is parsed with Integer.parseInt. Type 1 opens
            // the group chat without uid extras, type 3 the service chat, and any other number the
            // one-to-one chat; all three get from=2, groupId and issueId.
            if (Integer.parseInt(groupType) == 1) {//消息群组
                intent = new Intent(context, MessageChatGroupActivity.class);
            } else if (Integer.parseInt(groupType) == 3) {
                intent = new Intent(context, MessageChatServiceActivity.class);
                intent.putExtra("senderUid", senderUid);
                intent.putExtra("receiverUid", receiverUid);
            } else {
                intent = new Intent(context, MessageChatActivity.class);
                intent.putExtra("senderUid", senderUid);
                intent.putExtra("receiverUid", receiverUid);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", 2);
            intent.putExtra("groupId", groupId);
            intent.putExtra("issueId", issueId);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/issue-lawyer-no-answer")) {//问题无律师回复
            Intent intent = new Intent(context, MainTagDetailActy.class);
            String tagName = uri.getQueryParameter("tagName");
            String tagId = uri.getQueryParameter("tagId");
            String parentTag = uri.getQueryParameter("parentName");//父标签
            String parentId = uri.getQueryParameter("parentId");
            String defaultStatus = uri.getQueryParameter("defaultStatus");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag_name", tagName);
            // tagId and defaultStatus are parsed to ints before the screen starts, so both must be
            // present and numeric.
            intent.putExtra("tag_id", Integer.parseInt(tagId));
            intent.putExtra("defaultStatus", Integer.parseInt(defaultStatus));
            intent.putExtra("from", 1);
            context.startActivity(intent);
            // The parent tag is saved through UserManager under tag_name and tag_id, with parentId
            // kept as a String, while the child tag goes to the screen as intent extras.
            Map<String, Object> datas = new HashMap<>();
            datas.put("tag_name", parentTag);
            datas.put("tag_id", parentId);
            UserManager.getInstance().saveTagInfo(context, datas);
            finish();
        } else if (uri.getPath().equals("/message-page")) {//消息
            Intent intent = new Intent(context, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("string_data", "2");
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/message-list")) {//系统消息
            Intent intent = new Intent(context, SystemMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        }  else if (uri.getPath().equals("/invite-friend")) {//邀请好友
            Intent intent = new Intent(context, InviteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/billOrder-list6")) {//进付费预约页面
            Intent intent = new Intent(context, ReservationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", 4);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/unpaid-billOrder")) {//未支付的预约
            String appointmentPayTime = uri.getQueryParameter("appointmentPayTime");
            String orderId = uri.getQueryParameter("orderId");
            String expertId = uri.getQueryParameter("expertId");
            Intent intent = new Intent(context, UnPaidActy.class);
            intent.putExtra("type", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appointmentPayTime", appointmentPayTime);
            intent.putExtra("orderId", orderId);
            intent.putExtra("expertId", expertId);
            context.startActivity(intent);
            finish();
        } else if (uri.getPath().equals("/personal-homepage")) {//个人中心
            Intent intent = new Intent(context, MineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Looks up the inviter from the last six characters of the given string, which onCreate has
     * already checked are digits. It then decides the outcome from both users' isFxUser and
     * fxLevel, the current user's lastFriendUid and isAddCode. currentUser must already be set,
     * which loadCurrentUser does before calling here.
     */
    public void checkFxUser(String inviterUid) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", JsonUtils2.toUid(inviterUid.substring(inviterUid.length() - 6)));//用户id
        // The converted id is parsed with Integer.parseInt and appended to userRootUrl, while the
        // same converted string is also sent as the uId parameter.
        ApiClient.request(ApiUrls.userRootUrl + Integer.parseInt(JsonUtils2.toUid(inviterUid.substring(inviterUid.length() - 6))), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> liveAbsResponse) {
                if (liveAbsResponse != null && liveAbsResponse.isSuccess() && liveAbsResponse.getData() != null) {
                    User inviterUser = liveAbsResponse.getData();
                    // && binds tighter than ||, so this reads (isFxUser 1 with fxLevel above 0) or
                    // isFxUser -1. The first case always gives status 0; -1 gives 1 for a proxy
                    // link and 0 for a bind code.
                    if (currentUser.getIsFxUser() == 1 && currentUser.getFxLevel() > 0 || currentUser.getIsFxUser() == -1) {
                        if (currentUser.getIsFxUser() == -1) {
                            if (!isAddCode) {//不是绑定码
                                handleStatus(1);
                            } else {//是绑定码
                                //绑定码以 addcode 为标识
                                handleStatus(0);
                            }
                        } else {
                            handleStatus(0);
                        }
                    } else if (currentUser.getIsFxUser() == 1 && currentUser.getFxLevel() == 0) {
                        if (!isAddCode) {//不是绑定码
                            handleStatus(1);
                        } else {//是绑定码
                            handleStatus(0);
                        }
                    } else if (currentUser.getIsFxUser() == -2) {
                        if (inviterUser.getIsFxUser() == 1 && inviterUser.getFxLevel() > 0 || inviterUser.getIsFxUser() == -1) {
                            handleStatus(3);
                        } else if (inviterUser.getIsFxUser() == 1 && inviterUser.getFxLevel() > 0) {
                            if (currentUser.getLastFriendUid() > 0) {//已经存在一条朋友链
                                handleStatus(0);
                            } else {//没有存在朋友链
                                handleStatus(1);
                            }
                        } else if (inviterUser.getIsFxUser() == -2) {
                            if (!isAddCode) {//不是绑定码
                                handleStatus(3);
                            } else {//是绑定码
                                if (currentUser.getLastFriendUid() > 0) {//已经存在一条朋友链
                                    handleStatus(0);
                                } else {//没有存在朋友链
                                    handleStatus(1);
                                }
                            }
                        } else if (inviterUser.getIsFxUser() == -3) {
                            handleStatus(3);
                        } else {//其他用户
                            if (currentUser.getLastFriendUid() > 0) {//已经存在一条朋友链
                                handleStatus(0);
                            } else {//没有存在朋友链
                                handleStatus(1);
                            }
                        }
                    } else if (currentUser.getIsFxUser() == -3) {
                        handleStatus(0);
                    } else {
                        if (currentUser.getLastFriendUid() > 0) {//已经存在一条朋友链
                            if (!isAddCode) {//不是绑定码
                                if (inviterUser.getIsFxUser() == -2) {
                                    handleStatus(4);
                                } else {
                                    handleStatus(1);
                                }
                            } else {//是绑定码
                                // With an existing friend link and a bind code, status 0 comes
                                // from inviters with isFxUser 1 and level 0, isFxUser -2, or
                                // isFxUser 0 and level 0; all other inviters get status 1.
                                if ((inviterUser.getIsFxUser() == 1 && inviterUser.getFxLevel() == 0) || inviterUser.getIsFxUser() == -2 || (inviterUser.getIsFxUser() == 0 && inviterUser.getFxLevel() == 0)) {
                                    handleStatus(0);
                                } else {// 其他用户走正常逻辑
                                    handleStatus(1);
                                }
                            }
                        } else {//没有存在朋友链
                            if (inviterUser.getIsFxUser() == -2) {
                                if (!isAddCode) {//不是绑定码
                                    handleStatus(4);
                                } else {
                                    handleStatus(1);
                                }
                            } else {
                                handleStatus(1);
                            }
                        }
                    }
                } else {
                    // An unsuccessful or empty response, like a request error, closes the activity
                    // without any status toast.
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                finish();
            }
        });
    }

    /**
     * Despite its parameter name, it receives the whole invite URL from onCreate. It fetches the
     * logged-in user by uid and stores the result in currentUser before calling checkFxUser, which
     * reads that field. Any failure finishes without a message.
     */
    public void loadCurrentUser(String inviterUid) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", UserManager.getInstance().getUid() + "");//用户id
        ApiClient.request(ApiUrls.userRootUrl + UserManager.getInstance().getUid(), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> liveAbsResponse) {
                if (liveAbsResponse != null && liveAbsResponse.isSuccess() && liveAbsResponse.getData() != null) {
                    currentUser = liveAbsResponse.getData();
                    checkFxUser(inviterUid);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                finish();
            }
        });
    }
}
