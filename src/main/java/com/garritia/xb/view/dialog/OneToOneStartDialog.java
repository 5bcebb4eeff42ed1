/*
 * Shows an expert's profile card as a bottom dialog: avatar, tags, online state, pricing, balance
 * and free-minute text. It also drives the chain of server checks that ends in a one-to-one call.
 * Each constructor runs loadExpertInfo with loadOnly true, which only stores the returned expert
 * in user and calls fillData. A call tap runs checkOrder, then checkBalance, then loadExpertInfo
 * with loadOnly false; after-sale users skip the first two. From there the path runs through the
 * network checks, an optional iLive relogin and startCall's permission request, and ends in
 * requestCall or requestAfterSaleCall, which open CallActy. The requesting flag is set on the tap
 * to block repeat taps, and the branches that stop without leaving the dialog reset it.
 */
package com.garritia.xb.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.NumberUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.CallCustomizeInfo;
import com.garritia.xb.bean.ConfigBean;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.message.OneToOneInfo;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.CallActy;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.GuideUtils;
import com.garritia.xb.utils.ViewHelper;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Dialog that is its own click listener, so every button registered in bindListeners is routed
 * through the single onClick below.
 */
public class OneToOneStartDialog extends Dialog implements View.OnClickListener {
    private TextView callButton;
    private ImageView closeImage;
    private TextView myMoney;
    private TextView championMoney;
    private TextView onlineText;
    private RoundedImageView avatar;
    private TextView tag;
    private TextView lawyerName;
    private RelativeLayout userAvatarLayout;
    private LinearLayout tagLayout;
    private LinearLayout callButtonLayout;
    private ImageView onlineIcon;
    private TextView priMsgIcon;
    private TextView freeTime;
    private TextView charge;
    private LinearLayout myMoneyLayout;
    private RelativeLayout card;
    private RelativeLayout rootView;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Expert profile returned by the lawyer detail request; null until the first loadExpertInfo
     * succeeds, and replaced on every later load. fillData, the call routing and the chat and
     * reservation intents all read it.
     */
    private User user;
    /**
     * Set only by the second constructor. When it is non-null, requestCall and loadExpertInfo take
     * the uid from it instead of from lawyerId.
     */
    private User expert;
    /**
     * Passed to loadExpertInfo as callType: 1 makes the lookup use lawyerId, and any other value
     * makes it use expert's uid.
     */
    private int callMode = 0;
    private ImageView userAvatarCheck;
    private LinearLayout playerTagLayout;
    private AutoFlowLayout playerTags;
    private LinearLayout championMoneyLayout;
    private TextView goBuyTime;
    private TextView callChampionButton;
    private LinearLayout chargeLayout;
    private TextView chargeText;
    private TextView chargeTip;
    /**
     * Guard against repeated call taps. onClick sets it true before the async chain starts, and
     * each branch that ends without opening another screen sets it back to false; branches that
     * open CallActy or a chat dismiss the dialog instead.
     */
    private boolean requesting = false;
    /**
     * Expert id used when no User object was given; stays 0 for the second constructor.
     */
    private int lawyerId = 0;

    /**
     * The window animation and the content view are set before initViews, because the findViewById
     * calls there need the inflated layout. The expert field is still null here, so loadExpertInfo
     * looks the expert up by lawyerId only when callMode is 1.
     */
    public OneToOneStartDialog(Activity context, int lawyerId, int callMode) {
        super(context, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_one_to_one_start);
        activity = context;
        this.lawyerId = lawyerId;
        this.callMode = callMode;
        initViews();
        // loadOnly true: the response only fills the card; no call is started from construction.
        loadExpertInfo(expert, lawyerId, callMode, true);
        bindListeners();
    }

    /**
     * callMode is forced to 0 so loadExpertInfo takes the id from the given expert; lawyerId keeps
     * its default of 0.
     */
    public OneToOneStartDialog(Activity context, User expert) {
        super(context, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_one_to_one_start);
        activity = context;
        this.expert = expert;
        this.callMode = 0;
        initViews();
        // Listeners are bound after the request is queued, but the response is asynchronous, so a
        // tap can arrive while user is still null; onClick handles that case.
        loadExpertInfo(expert, 0, callMode, true);
        bindListeners();
    }

    /**
     * Caches every view the dialog touches. It must run after setContentView, or each lookup
     * returns null.
     */
    private void initViews() {
        rootView = (RelativeLayout) this.findViewById(R.id.root_view);
        userAvatarLayout = (RelativeLayout) this.findViewById(R.id.rl_user_avatar);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        onlineIcon = (ImageView) findViewById(R.id.online_iv);
        priMsgIcon = (TextView) findViewById(R.id.pri_msg_iv);
        onlineText = (TextView) findViewById(R.id.online_tv);
        lawyerName = (TextView) findViewById(R.id.lawyer_name);
        tagLayout = (LinearLayout) this.findViewById(R.id.tag_ll);
        tag = (TextView) findViewById(R.id.tag);
        charge = (TextView) findViewById(R.id.charge);
        myMoney = (TextView) findViewById(R.id.my_money);
        callButton = (TextView) findViewById(R.id.call_btn);
        freeTime = (TextView) findViewById(R.id.free_time);
        card = (RelativeLayout)findViewById(R.id.card);
        myMoneyLayout = (LinearLayout) findViewById(R.id.my_money_ll);
        closeImage = (ImageView) findViewById(R.id.dialog_close_img);
        callButtonLayout = (LinearLayout) findViewById(R.id.call_btn_ll);
        playerTagLayout = (LinearLayout) findViewById(R.id.player_tag_ll);
        playerTags = (AutoFlowLayout) findViewById(R.id.player_tag);
        championMoneyLayout = (LinearLayout) findViewById(R.id.my_money_champion_ll);
        goBuyTime = (TextView) findViewById(R.id.go_buy_time);
        championMoney = (TextView) findViewById(R.id.my_champion_money);
        callChampionButton = (TextView) findViewById(R.id.call_champion_btn);

        chargeLayout = (LinearLayout) findViewById(R.id.charge_ll);
        chargeText = (TextView) findViewById(R.id.charge_text);
        chargeTip = (TextView) this.findViewById(R.id.charge_tip);
    }

    /**
     * Renders user into the card, so it requires user to be non-null. Player and champion
     * professions get tag chips, the champion call button and the split charge text and tip. Every
     * other profession gets a plain tag line, the cash balance, the normal call button and a
     * single charge text.
     */
    private void fillData() {
        ViewHelper.loadImageSized(activity, avatar, user.getAvatarThubmnail(),
                user.getGender(), user.getVerifiedStatus());
        lawyerName.setText(user.getNickName());
        // The profession id is compared against both special ids from ProfessionUtils; a match on
        // either selects the player layout.
        if(ProfessionUtils.getPlayerProfessionId() == user.getProfessionId() || ProfessionUtils.getChampionProfessionId() == user.getProfessionId()) {
            tagLayout.setVisibility(View.GONE);
            playerTagLayout.setVisibility(View.VISIBLE);
            inflater = LayoutInflater.from(activity);
            // Tags come as one comma-separated string, for example "a,b" becomes two chips. An
            // empty string adds no chips at all.
            if(!TextUtils.isEmpty(user.getLawyerTags())) {
                String[] tags = user.getLawyerTags().split(",");
                List<String> tagsList = new ArrayList<>(Arrays.asList(tags));
                LayoutInflater inflater = LayoutInflater.from(activity);
                ViewHelper.addCategoryTags(activity, playerTags, tagsList, inflater);
            }
            myMoneyLayout.setVisibility(View.GONE);
            championMoneyLayout.setVisibility(View.GONE);
            championMoney.setText(user.getBalanceNew());
            callButtonLayout.setVisibility(View.GONE);
            callChampionButton.setVisibility(View.VISIBLE);
            // onlineState 2 is shown as online, 0 as offline, and every other value as in
            // consultation, with a matching dot icon.
            if (user.getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.online_cricle);
                onlineText.setText("在线");
            } else if(user.getOnlineState() == 0){
                onlineIcon.setImageResource(R.drawable.offline_cricle);
                onlineText.setText("离线");
            }else {
                onlineIcon.setImageResource(R.drawable.consult_cricle);
                onlineText.setText("咨询中");
            }
            userAvatarCheck.setImageResource(R.drawable.msg_check_img);
            freeTime.setTextSize(13);
            charge.setVisibility(View.GONE);
            chargeLayout.setVisibility(View.VISIBLE);
            chargeTip.setVisibility(View.VISIBLE);
            // An order counts as usable prepaid time only when all four hold: it exists, orderId
            // is non-zero, minuteBalance is positive and status is 1. The same test picks the
            // direct call route in startCall and in permissionListener.
            if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 && user.getBillOrder().getMinuteBalance() > 0
                    && user.getBillOrder().getStatus() == 1) {
                chargeText.setText("截止到" + DateUtils.formatDateTime(user.getBillOrder().getEffectiveEndTime()) + "\n您有" + user.getBillOrder().getMinuteBalance() + "分钟的直联时长可与Ta直联");
                chargeTip.setText("此时长内直联无需额外费用");
            } else if (user.getStartingMinute() == 1 && user.getStartingPrice() == user.getCharge()) {
                chargeText.setText(user.getCharge() + "元/分钟");
                chargeTip.setVisibility(View.GONE);
            } else if (user.getStartingMinute() == 0 && user.getStartingPrice() == 0) {
                chargeText.setText(user.getCharge() + "元/分钟");
                chargeTip.setVisibility(View.GONE);
            } else {
                if(UserManager.getInstance().getConfig(activity) .getAppointmentBillEffectiveTime() != null) {
                    chargeText.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟");
                    chargeTip.setText("不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算,可在"+ UserManager.getInstance().getConfig(activity).getAppointmentBillEffectiveTime() +"小时内\n可按分钟分次使用");
                } else {
                    chargeText.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟");
                    chargeTip.setText("不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算,可在24小时内\n可按分钟分次使用");
                }
            }
            // Hidden with INVISIBLE rather than GONE, so the icon still takes its space in the
            // player layout.
            priMsgIcon.setVisibility(View.INVISIBLE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            playerTagLayout.setVisibility(View.GONE);
            tag.setText(user.getLawyerTags());
            myMoneyLayout.setVisibility(View.VISIBLE);
            championMoneyLayout.setVisibility(View.GONE);
            // With nothing frozen, balanceNew is shown as is. Otherwise the cash part is balance
            // minus frozen, passed through NumberUtils.format, followed by frozenNew as voucher
            // money. For example, balance 100 and frozen 30 shows the formatted 70 as cash.
            if(user.getFrozen() == 0) {
                myMoney.setText("现金余额"+ user.getBalanceNew() + "元");
            } else {
                myMoney.setText("现金余额"+ NumberUtils.format(user.getBalance()-user.getFrozen()) + "元，抵用金" + user.getFrozenNew() + "元");
            }
            callButtonLayout.setVisibility(View.VISIBLE);
            callChampionButton.setVisibility(View.GONE);
            // In this layout the online state also recolours and relabels the call button, so
            // offline and busy experts show a grey label instead of the call prompt.
            if (user.getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.online_cricle);
                onlineText.setText("在线");
                callButton.setTextColor(activity.getResources().getColor(R.color.center_blue));
                callButton.setText(activity.getResources().getString(R.string.start_call_tip));
            } else if(user.getOnlineState() == 0){
                onlineIcon.setImageResource(R.drawable.offline_cricle);
                onlineText.setText("离线");
                callButton.setTextColor(activity.getResources().getColor(R.color.font_black_4));
                callButton.setText("离    线");
            }else {
                onlineIcon.setImageResource(R.drawable.consult_cricle);
                onlineText.setText("咨询中");
                callButton.setTextColor(activity.getResources().getColor(R.color.font_black_4));
                callButton.setText("咨询中");
            }
            // verifiedType 1 gets the expert badge over the avatar; every other value gets the
            // talent badge.
            if (user.getVerifiedType() == 1) {
                userAvatarCheck.setImageResource(R.drawable.expert_head);
            } else {
                userAvatarCheck.setImageResource(R.drawable.talent_head);
            }
            freeTime.setTextSize(15);
            charge.setVisibility(View.VISIBLE);
            chargeLayout.setVisibility(View.GONE);
            // Same four-part prepaid test and the same starting-package cases as the player
            // branch, but the tip is folded into the single charge text in parentheses.
            if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 && user.getBillOrder().getMinuteBalance() > 0
                    && user.getBillOrder().getStatus() == 1) {
                charge.setText("截止到" + DateUtils.formatDateTime(user.getBillOrder().getEffectiveEndTime()) + "\n您有" + user.getBillOrder().getMinuteBalance() + "分钟的直联时长可与Ta直联，\n(此时长内直联无需额外费用)");
            } else if (user.getStartingMinute() == 1 && user.getStartingPrice() == user.getCharge()) {//起步1分钟且起步价等于单价，显示正常收费
                charge.setText(user.getCharge() + "元/分钟");
            } else if (user.getStartingMinute() == 0 && user.getStartingPrice() == 0) {//都为0，显示正常收费
                charge.setText(user.getCharge() + "元/分钟");
            } else {
                if(UserManager.getInstance().getConfig(activity).getAppointmentBillEffectiveTime() != null) {
                    charge.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟\n(不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算,可在" + UserManager.getInstance().getConfig(activity).getAppointmentBillEffectiveTime() + "小时内\n可按分钟分次使用)");
                } else {
                    charge.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟\n(不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算,可在24小时内\n可按分钟分次使用)");
                }
            }
            priMsgIcon.setVisibility(View.VISIBLE);
        }

        // Free-time text. The value "60" gets a fixed first-minute message; any other non-empty
        // value except "0" is a number of seconds; empty or "0" hides the line. The equals call on
        // the first test assumes getFreeConsult is not null.
        if(user.getFreeConsult().equals("60")){
            freeTime.setText("每天首次直联的专家，第一分钟免费");
            freeTime.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(user.getFreeConsult()) && !user.getFreeConsult().equals("0")){
            // The config's readyToCallText is a format template that receives the seconds as an
            // integer, for example 30. Literal backslash-n pairs in the template become real line
            // breaks; without a config the text is built inline. Integer.parseInt requires the
            // value to be numeric.
            ConfigBean configBean = UserManager.getInstance().getConfig(activity);
            if(configBean != null){
                freeTime.setText(String.format(configBean.getReadyToCallText(), Integer.parseInt(user.getFreeConsult())).replace("\\n", "\n"));
            } else {
                freeTime.setText("每天首次直联的专家，前" + user.getFreeConsult() + "s免费");
            }
            freeTime.setVisibility(View.VISIBLE);
        } else {
            freeTime.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the result of startCall's AndPermission request; only request code 101 is handled.
     * The success path repeats the routing of startCall's pre-M branch, so a change to one of them
     * belongs in both.
     */
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> list) {
            switch (requestCode) {
                case 101: {
                    requesting = false;
                    // onlineState 0 and 1 only show a toast; the call goes ahead only for other
                    // states, which fillData shows as online.
                    if (user != null) {
                        if (user.getOnlineState() == 0) {
                            ToastUtil.showTimed(activity, "专家当前不在线，请稍候再试！", 1000);
                        } else if (user.getOnlineState() == 1) {
                            ToastUtil.showTimed(activity, "当前律师咨询中，请稍候再试！", 1000);
                        } else {
                            // After-sale callers go to requestAfterSaleCall with the loaded
                            // expert's uid and sig name.
                            if (UserManager.getInstance().getCurrentUser().isAfterSale()) {
                                requestAfterSaleCall(UserManager.getInstance().getCurrentUser().getuId(), user.getuId(), 2, user.getSigName());
                            } else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 && user.getBillOrder().getMinuteBalance() > 0
                                    && user.getBillOrder().getStatus() == 1) {
                                requestCall(2, user.getSigName());
                            } else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 && user.getBillOrder().getMinuteBalance() > 0
                                    && user.getBillOrder().getStatus() == 0) {
                                Intent intent = new Intent(activity, MessageChatActivity.class);
                                intent.putExtra("senderUid", "" + UserManager.getInstance().getCurrentUid());
                                intent.putExtra("receiverUid", "" + user.getuId());
                                intent.putExtra("from", 3);
                                intent.putExtra("groupId", "" + user.getBillOrder().getGroupId());
                                activity.startActivity(intent);
                                dismiss();
                            } else {
                                requestCall(2, user.getSigName());
                            }
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> list) {
            switch (requestCode) {
                case 101: {
                    requesting = false;
                    ToastUtil.showTimed(activity, "请求权限失败", 1000);
                    break;
                }
            }
            // For permissions denied permanently, AndPermission's stock dialog is shown so the
            // user can grant them in system settings.
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, list)) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog((Context) activity).show();
            }
        }
    };

    /**
     * The sender is always the current user. The receiver is the given expert's uid when one was
     * passed in, otherwise lawyerId.
     */
    private void requestCall(int callType, String callNumber) {
        if(expert != null) {
            requestOneToOneCall(UserManager.getInstance().getCurrentUser().getuId(), expert.getuId(), callType, callNumber);
        } else {
            requestOneToOneCall(UserManager.getInstance().getCurrentUser().getuId(), lawyerId, callType, callNumber);
        }
    }

    /**
     * Logs the given user into the iLive SDK with their sig name and Tencent sig. startCall runs
     * on success and on error alike, so the flow continues whatever the login outcome.
     */
    private void loginLive(User livingUser){
        ILiveLoginManager.getInstance().iLiveLogin(livingUser.getSigName(), livingUser.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                startCall();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                startCall();
            }
        });
    }

    /**
     * Asks the server how much call time the user can pay for with this expert. Both ids are sent
     * as strings, and the reply's data is read as an integer.
     */
    private void checkBalance(String userId, String lawyerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("lawyerId", lawyerId);
        ApiClient.get(ApiUrls.calcBillMaxTimeUrl, params, new ResponseCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(activity, "服务器开小差");
                requesting = false;
            }

            public void handleResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Only a result above 1 goes on to the call, via a fresh expert load with
                    // loadOnly false. A result of 0 or 1 shows the recharge dialog.
                    if (response.getData() > 1) {
                        loadExpertInfo(expert, OneToOneStartDialog.this.lawyerId, callMode, false);
                    } else {
                        // In showCenterDialog's callbacks, onConfirm only frees the button, while
                        // onCancel opens the recharge page. So the "consider" choice stays in the
                        // dialog, and the "go recharge" choice leaves it.
                        AppHelper.showCenterDialog(activity, activity.getResources().getString(R.string.money_lack),
                                activity.getResources().getString(R.string.consider), activity.getResources().getString(R.string.go_recharge),
                                new AppHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        requesting = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        Intent intent = new Intent(activity, WebView.class);
                                        // The recharge page URL is the host plus the fixed
                                        // learnCharge path with the app number as a query
                                        // parameter. The page title depends on whether the current
                                        // user's verifiedStatus is 2.
                                        intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnCharge.html?appNo=" + ProfessionUtils.getAppNo());
                                        if (UserManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                                            intent.putExtra("title", "收益");
                                        } else {
                                            intent.putExtra("title", "现金余额");
                                        }
                                        activity.startActivity(intent);
                                        requesting = false;
                                    }
                                });
                    }
                } else {
                    // A failed or empty balance reply ends the chain silently, with no toast.
                    requesting = false;
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AbsResponse) o);
            }
        });
    }

    /**
     * Every clickable area reports to onClick. The card gets a listener whose branch does nothing,
     * so a tap on it is taken by the card and does not close the dialog.
     */
    private void bindListeners() {
        callButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        card.setOnClickListener(this);
        myMoneyLayout.setOnClickListener(this);
        championMoneyLayout.setOnClickListener(this);
        goBuyTime.setOnClickListener(this);
        priMsgIcon.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        callChampionButton.setOnClickListener(this);
    }

    /**
     * Logs out of iLive and back in as the current user, after which loginLive calls startCall.
     * The success callback switches to the UI thread first; the error callback calls loginLive
     * directly on whatever thread the SDK uses.
     */
    private void logoutLive() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLive(UserManager.getInstance().getCurrentUser());
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginLive(UserManager.getInstance().getCurrentUser());
            }
        });
    }

    /**
     * On Android 6.0 and later, camera, microphone, storage and phone-state permissions are
     * requested at run time, and the routing continues in permissionListener. Earlier versions
     * grant them at install, so the routing runs here at once.
     */
    public void startCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.yanzhenjie.permission.AndPermission.with(activity)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionListener)
                    .start();
        } else {
            // The guard is cleared before routing. The call-request paths below leave it false
            // whether or not the server accepts the call.
            requesting = false;
            if (user != null) {
                if (user.getOnlineState() == 0) {
                    ToastUtil.showTimed(activity, "专家当前不在线，请稍候再试！", 1000);
                } else if (user.getOnlineState() == 1) {
                    ToastUtil.showTimed(activity, "当前律师咨询中，请稍候再试！", 1000);
                } else {
                    // After-sale users use the callback-style request with the loaded expert's
                    // uid; everyone else goes by the state of the bill order, as in
                    // permissionListener.
                    if (UserManager.getInstance().getCurrentUser().isAfterSale()) {
                        requestAfterSaleCall(UserManager.getInstance().getCurrentUser().getuId(), user.getuId(), 2, user.getSigName());
                    } else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 &&
                            user.getBillOrder().getMinuteBalance() > 0 && user.getBillOrder().getStatus() == 1){
                        requestCall(2, user.getSigName());
                    }else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0 &&
                            user.getBillOrder().getMinuteBalance() > 0 && user.getBillOrder().getStatus() == 0){
                        Intent intent = new Intent(activity, MessageChatActivity.class);
                        intent.putExtra("senderUid", "" + UserManager.getInstance().getCurrentUid());
                        intent.putExtra("receiverUid", "" + user.getuId());
                        intent.putExtra("from", 3);
                        intent.putExtra("groupId", "" + user.getBillOrder().getGroupId());
                        activity.startActivity(intent);
                        dismiss();
                    } else {
                        requestCall(2, user.getSigName());
                    }
                }
            }
        }
    }

    /**
     * 单聊的邀请呼叫之前检测订单
     *
     * @param senderUid   付款方Uid
     * @param receiverUid 专家Uid
     */
    public void checkOrder(final long senderUid, final long receiverUid) {
        // Fetches the bill order between payer and expert before a call. The reply decides between
        // a toast, a reservation prompt, a chat screen, a public notice or the balance check that
        // continues toward the call.
        Map<String, String> params = new HashMap<>();
        params.put("payerId", String.valueOf(senderUid));
        params.put("expertId", String.valueOf(receiverUid));
        ApiClient.get(ApiUrls.billOrderByUserAndExpertUrl, params, new ResponseCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure here frees the button without any message.
                requesting = false;
            }

            public void handleResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo billOrderInfo = response.getData();
                    // A non-empty alertMessage from the server is shown and stops the call
                    // attempt.
                    if (!TextUtils.isEmpty(billOrderInfo.getAlertMessage())) {
                        ToastUtil.show(activity, billOrderInfo.getAlertMessage());
                        requesting = false;
                    } else {
                        // Experts who take no appointments (appointment 0) skip the order-state
                        // routing and go straight to the balance check.
                        if (user.getAppointment() == 0) {
                            checkBalance(String.valueOf(UserManager.getInstance().getCurrentUid()), String.valueOf(user.getuId()));
                        } else {
                            if (user.getOnlineState() == 0) {
                                // Offline expert with no order, or with an order whose status is
                                // neither 0 nor 1: offer the reservation screen. The "go reserve"
                                // choice comes through onCancel.
                                if (billOrderInfo.getOrderId() == 0 || (billOrderInfo.getStatus() != 0
                                        && billOrderInfo.getStatus() != 1)) {
                                    AppHelper.showCenterDialog(activity, activity.getResources().getString(R.string.reservation_unline_tip),
                                            activity.getResources().getString(R.string.cancel), activity.getResources().getString(R.string.go_to_reservation_tip), new AppHelper.DialogCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    requesting = false;
                                                }

                                                @Override
                                                public void onCancel() {
                                                    Intent intent = new Intent(activity, ReservationDialogActivity.class);
                                                    intent.putExtra("user", user);
                                                    intent.putExtra("fromActivity", 1);
                                                    activity.startActivity(intent);
                                                    requesting = false;
                                                }
                                            });
                                } else {
                                    // Offline expert with an order in status 0 or 1: player and
                                    // champion professions get a notice whose confirm opens guide
                                    // type 10 without a target user; others open the chat with the
                                    // expert.
                                    if(ProfessionUtils.getPlayerProfessionId() == user.getProfessionId() || ProfessionUtils.getChampionProfessionId() == user.getProfessionId()) {
                                        AppHelper.showPublicDialog(activity, activity.getResources().getString(R.string.other_side_unline_tip), new AppHelper.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                GuideUtils.showGuide(activity, "1", 10, 0, "");
                                                requesting = false;
                                                dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                                requesting = false;
                                            }
                                        }, 2, activity.getResources().getString(R.string.try_again_later), activity.getResources().getString(R.string.contact_service_tip_two));
                                    } else {
                                        Intent intent = new Intent(activity, MessageChatActivity.class);
                                        intent.putExtra("otherID", "" + receiverUid);
                                        intent.putExtra("senderUid", "" + senderUid);
                                        intent.putExtra("receiverUid", "" + receiverUid);
                                        intent.putExtra("from", 1);
                                        activity.startActivity(intent);
                                        dismiss();
                                    }
                                }
                            } else if (user.getOnlineState() == 1) {
                                // Expert in consultation (onlineState 1): player and champion
                                // professions get a notice that can open guide type 10 aimed at
                                // this expert's uid and nickname; other experts get a toast only.
                                if(ProfessionUtils.getPlayerProfessionId() == user.getProfessionId() || ProfessionUtils.getChampionProfessionId() == user.getProfessionId()) {
                                    AppHelper.showPublicDialog(activity, activity.getResources().getString(R.string.other_side_consulting_tip), new AppHelper.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            GuideUtils.showGuide(activity, "1", 10, user.getuId(), user.getNickName());
                                            requesting = false;
                                            dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            requesting = false;
                                        }
                                    }, 2, activity.getResources().getString(R.string.try_again_later), activity.getResources().getString(R.string.contact_service_tip_two));
                                } else {
                                    ToastUtil.showTimed(activity, "当前专家咨询中，请稍候再试！", 1000);
                                    requesting = false;
                                }
                            } else {
                                // Online expert with an order in status 0 goes to chat instead of
                                // calling. Any other order state proceeds to the balance check.
                                if (billOrderInfo.getOrderId() != 0 && billOrderInfo.getStatus() == 0) {
                                    Intent intent = new Intent(activity, MessageChatActivity.class);
                                    intent.putExtra("otherID", "" + receiverUid);
                                    intent.putExtra("senderUid", "" + senderUid);
                                    intent.putExtra("receiverUid", "" + receiverUid);
                                    intent.putExtra("from", 1);
                                    activity.startActivity(intent);
                                    dismiss();
                                } else {
                                    checkBalance(String.valueOf(UserManager.getInstance().getCurrentUid()), String.valueOf(user.getuId()));
                                }
                            }
                        }
                    }
                } else {
                    // An unsuccessful or empty reply is reported as a server error and frees the
                    // button.
                    ToastUtil.show(activity, "服务器开小差");
                    requesting = false;
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AbsResponse) o);
            }
        });
    }

    /**
     * 发起单聊一对一通话：先请求后台，再进入通话页
     *
     * @param senderUid        发送者Uid
     * @param receiverUid      接收者Uid
     * @param callType         通话类型
     * @param callNumber       呼叫号码
     */
    public void requestOneToOneCall(long senderUid, final long receiverUid,
                                    final int callType, final String callNumber) {
        // Posts to the endpoint that creates the one-to-one group for sender and receiver. A
        // successful reply opens CallActy.
        HashMap<String, String> params = new HashMap<>();
        params.put("senderUid", String.valueOf(senderUid));
        params.put("receiverUid", String.valueOf(receiverUid));
        ApiClient.post(ApiUrls.addGroupForOneToOneUrl, params, new ResponseCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error still enters the call screen with the same extras as success.
                // A response that arrives but is not successful stops here and does not dismiss.
                Intent intent = new Intent();
                intent.setClass(activity, CallActy.class);
                // The CallActy extras: HostId is the iLive login id, CallId 0, the caller-chosen
                // type and number, isCallBack false, and the loaded expert in the one_to_one_msg
                // bundle under "user".
                intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                intent.putExtra("CallId", 0);
                intent.putExtra("CallType", callType);
                intent.putExtra("CallNumber", callNumber);
                intent.putExtra("isCallBack", false);//不是回拨
                Bundle one_to_one_msg = new Bundle();
                one_to_one_msg.putSerializable("user", user);
                intent.putExtra("one_to_one_msg", one_to_one_msg);
                activity.startActivity(intent);
                dismiss();
            }

            public void handleResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    // The same extras as the error path above, so the call screen cannot tell
                    // which path opened it.
                    Intent intent = new Intent();
                    intent.setClass(activity, CallActy.class);
                    intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                    intent.putExtra("CallId", 0);
                    intent.putExtra("CallType", callType);
                    intent.putExtra("CallNumber", callNumber);
                    intent.putExtra("isCallBack", false);//不是回拨
                    Bundle one_to_one_msg = new Bundle();
                    one_to_one_msg.putSerializable("user", user);
                    intent.putExtra("one_to_one_msg", one_to_one_msg);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    requesting = false;
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AbsResponse) o);
            }
        });
    }

    //直联邀请Dialog
    public void showInviteDialog(final Context context, final User user, int errorType) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();

        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        // Width and layout are set after the dialog is shown: AlertDialog builds its own content
        // the first time it is shown, which would replace a layout set earlier.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The width comes from the default display, for example a 1080-pixel-wide screen gives 864
        // pixels.
        params.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(params);
        window.setContentView(R.layout.ininvite_dialog);

        TextView message = (TextView) window.findViewById(R.id.ininvite_msg);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView ininviteLine = (TextView) window.findViewById(R.id.ininvite_line);
        TextView go_invite = (TextView) window.findViewById(R.id.go_invite);

        if(errorType == 1) {
            ininviteLine.setVisibility(View.GONE);
            go_invite.setVisibility(View.GONE);
            message.setText(context.getResources().getString(R.string.net_bad));
            cancel.setText(context.getResources().getString(R.string.got_it));
        }

        go_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The user here is the method parameter, not the field; its liveId picks the live
                // room to enter.
                UserManager.getInstance().enterLiveRoom(context, String.valueOf(user.getLiveId()));
                // The first dismiss closes this start dialog and the second closes the notice, so
                // both disappear when the user joins the live room.
                dismiss();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
    }

    /**
     * load expert info
     *
     * @param expertId expert id
     * @param callType call type
     */
    public void loadExpertInfo(final User expert, final int expertId, final int callType, final boolean loadOnly) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(activity, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("currentUid", ""+UserManager.getInstance().getCurrentUser().getuId());
            int id = expertId;
            // callType 1 uses expertId for both the path id and the lawyerId parameter. Any other
            // type reads the uid from expert, which must then be non-null, and narrows it to int
            // for the URL format.
            if(callType == 1) {
                params.put("lawyerId", ""+expertId);
            } else {
                params.put("lawyerId", ""+expert.getuId());
                id = (int) expert.getuId();
            }
            ApiClient.get(String.format(ApiUrls.lawyerDetailUrl, id), params, new ResponseCallback() {
                public void handleResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // fillData runs on every successful load, so the card is refreshed again
                        // right before a call starts.
                        user = response.getData();
                        fillData();
                        if (!loadOnly) {
                            // Pre-call order: no network shows a toast; 2G shows the weak-network
                            // notice; an interactive live session shows the invite; a pending
                            // relogin flag forces an iLive logout and login before startCall;
                            // otherwise startCall runs directly.
                            if (NetworkUtils.isConnected(activity)) {
                                if (NetworkUtils.getNetworkType(activity).equals("2G")) {
                                    showInviteDialog(activity, user, 1);
                                    requesting = false;
                                } else if (user.getIsInteractiveLive() == 1) {
                                    showInviteDialog(activity, user, 0);
                                    requesting = false;
                                } else if (UserManager.getInstance().getReloginFlag(activity) == 1) {
                                    // The flag is cleared before logging out, so only one call
                                    // attempt triggers the relogin.
                                    UserManager.getInstance().setReloginFlag(activity, 0);
                                    logoutLive();
                                } else {
                                    startCall();
                                }
                            } else {
                                ToastUtil.showNotice(activity, "无可用网络");
                                requesting = false;
                            }
                        }
                    } else {
                        // An unsuccessful reply only frees the button, with no message, unlike the
                        // network error below.
                        requesting = false;
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.showTimed(activity, "获取律师信息失败", 1000);
                    requesting = false;
                }

                @Override
                public void onResponse(Object o) {
                    handleResponse((AbsResponse) o);
                }
            });
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // VdsAgent gets each click before the dialog's own handling.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.call_btn || v.getId() == R.id.call_champion_btn) {
            // A tap is ignored while a previous attempt is still running or when NetworkUtils
            // reports the network as blocked.
            if (!NetworkUtils.isBlocked(activity) && !requesting) {
                requesting = true;

                // After-sale users skip the order and balance checks and reload the expert with
                // loadOnly false, which goes on to startCall.
                if (UserManager.getInstance().getCurrentUser().isAfterSale()) {
                    loadExpertInfo(expert, lawyerId, callMode, false);
                } else if (user != null) {
                    // user is loaded by the constructor's loadExpertInfo, and its uid is the
                    // expertId for checkOrder. Until it is loaded the tap is ignored.
                    checkOrder(UserManager.getInstance().getCurrentUid(), user.getuId());
                } else {
                    requesting = false;
                }
            }
        } else if (v.getId() == R.id.my_money_ll || v.getId() == R.id.my_money_champion_ll || v.getId() == R.id.go_buy_time) {
            // Both balance areas and the buy-time link open the same recharge web page as
            // checkBalance's recharge prompt.
            Intent intent = new Intent(activity, WebView.class);
            intent.putExtra("url", ApiUrls.getHostUrl() + "/userCenter/learnCharge.html?appNo=" + ProfessionUtils.getAppNo());
            if (UserManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                intent.putExtra("title", "收益");
            } else {
                intent.putExtra("title", "现金余额");
            }
            activity.startActivity(intent);
        } else if(v.getId() == R.id.card) {
            // 点击卡片区域不做处理
        } else if (v.getId() == R.id.root_view || v.getId() == R.id.dialog_close_img) {
            dismiss();
        } else if (v.getId() == R.id.pri_msg_iv) {
            if(UserManager.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(activity, LoginActy.class);
                activity.startActivity(intent);
            } else {
                if(user != null) {
                    Intent intent;
                    if(user.getAppointment() == 1) {//可预约
                        intent = new Intent(activity, ReservationDialogActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("fromActivity", 1);
                    } else {
                        intent = new Intent(activity, MessageChatActivity.class);
                        intent.putExtra("otherID", "" + user.getuId());
                        intent.putExtra("senderUid", "" + UserManager.getInstance().getCurrentUser().getuId());
                        intent.putExtra("receiverUid", "" + user.getuId());
                        intent.putExtra("from", 1);
                    }
                    activity.startActivity(intent);
                }
                dismiss();
            }
        }
    }

    /**
     * 售后呼叫：先请求后台，再以回拨方式进入通话页
     */
    public void requestAfterSaleCall(long senderUid, final long receiverUid, final int callType, final String callNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("senderUid", String.valueOf(senderUid));
        params.put("receiverUid", String.valueOf(receiverUid));
        ApiClient.post(ApiUrls.addGroupForOneToOneUrl, params, new ResponseCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error still opens the call screen with the same extras as a successful
                // reply; only a reply that arrives but is unsuccessful stops the flow and frees
                // the button.
                Intent intent = new Intent();
                intent.setClass(activity, CallActy.class);
                intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                intent.putExtra("CallId", 0);
                intent.putExtra("CallType", callType);
                intent.putExtra("CallNumber", callNumber);
                intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));//是否是售后
                Bundle one_to_one_msg = new Bundle();
                intent.putExtra("isCallBack", true);//是回拨
                one_to_one_msg.putSerializable("user", UserManager.getInstance().getCurrentUser());
                one_to_one_msg.putSerializable("call_user", user);
                intent.putExtra("one_to_one_msg", one_to_one_msg);
                activity.startActivity(intent);
                dismiss();
            }

            public void handleResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CallActy.class);
                    intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                    intent.putExtra("CallId", 0);
                    intent.putExtra("CallType", callType);
                    intent.putExtra("CallNumber", callNumber);
                    intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));//是否是售后
                    Bundle one_to_one_msg = new Bundle();
                    intent.putExtra("isCallBack", true);//是回拨
                    // Here "user" is the current user, not the expert as in requestOneToOneCall,
                    // so CallActy must read the expert from "call_user" for after-sale calls.
                    one_to_one_msg.putSerializable("user", UserManager.getInstance().getCurrentUser());
                    one_to_one_msg.putSerializable("call_user", user);
                    intent.putExtra("one_to_one_msg", one_to_one_msg);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    requesting = false;
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AbsResponse) o);
            }
        });
    }
}
