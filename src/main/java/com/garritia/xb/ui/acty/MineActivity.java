/*
 * Renders the user's account screen: profile header, balance and points, order badges, guide
 * members, a banner strip and, when isChecked() is true, pricing and online-status controls.
 * onCreate sets the layout, and initView binds views, registers on the event bus, draws a first
 * pass from the user cached in UserManager and starts requests whose callbacks fill in the rest.
 * loadUserInfo chains into loadGuideList on every path, so guide data always follows the user
 * request. The shared currentUser field is rewritten by several callbacks, and onResume, bus
 * events and returning activities re-run the refresh.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Banner;
import com.garritia.xb.bean.BannerInfo;
import com.garritia.xb.bean.CheckBean;
import com.garritia.xb.bean.OnlineState;
import com.garritia.xb.bean.OnlineStateInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.guide.GuideInfo;
import com.garritia.xb.ui.acty.account.AccountAcitivy;
import com.garritia.xb.ui.acty.account.AccountUserAcitivy;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.guide.GuideChampionListActy;
import com.garritia.xb.ui.acty.guide.GuideListActy;
import com.garritia.xb.ui.acty.integral.IntegralActivity;
import com.garritia.xb.ui.acty.invite.InviteActivity;
import com.garritia.xb.ui.acty.question.MyAnswerActivity;
import com.garritia.xb.ui.acty.question.MyQuestionActivity;
import com.garritia.xb.ui.acty.reservation.ReservationActivity;
import com.garritia.xb.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.garritia.xb.ui.acty.webview.WebViewTitleActy;
import com.garritia.xb.ui.guide.GuidePreviewAdapter;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.GuideUtils;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.xb.view.UserSettingItem_Setting;
import com.garritia.xb.view.dialog.ChargeSettingDialog;
import com.garritia.xb.view.dialog.OnlineSetDialog;
import com.garritia.xb.view.flashview.FlashView;
import com.garritia.xb.view.flashview.OnBannerClickListener;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so every tappable row shares one onClick switch, and
 * UserSettingItem_Setting.UserSettingItemListener so the online-status item reports taps through
 * onUserInfoItemClick. eventBus, mImmersionBar, finishActivity, startActivity(Class) and
 * startActivityWithData are used here without being declared in this class, so they come from
 * BaseFormActivity.
 */
public class MineActivity extends BaseFormActivity implements View.OnClickListener, UserSettingItem_Setting.UserSettingItemListener {

    /**
     * Card count on the card row. loadUserInfo always writes "0", refreshUserView writes "-" when
     * logged out, and the card-row click forwards this text as the cardNum extra.
     */
    private TextView cardNumTv;
    private RelativeLayout unpaidRl;
    private TextView unpaidNumTv;
    private RelativeLayout acceptRl;
    private TextView acceptNumTv;
    private RelativeLayout processingRl;
    private TextView processingNumTv;
    private RelativeLayout evaluateRl;
    private ImageView evaluateImg;
    /**
     * The evaluate row serves both layouts: refreshUserView swaps its icon and label, and
     * loadUserInfo fills its badge from the unsettled count for checked users or the uncommented
     * count for others.
     */
    private TextView evaluateTextTv;
    private TextView evaluateNumTv;
    private TextView allRl;
    private RelativeLayout settingRl;
    private RelativeLayout qrCodeRl;
    private RelativeLayout helpRl;
    private RelativeLayout certificationRl;
    private RelativeLayout inviteGuestRl;
    private RelativeLayout questionRl;
    private ImageView questionImg;
    private TextView questionTv;
    private RelativeLayout followFansRl;
    private ImageView followFansImg;
    private TextView followFansTv;
    /**
     * Setting row whose edit text shows the online-status label; refreshUserView, the online-state
     * receiver and event type 35 all write to it.
     */
    private UserSettingItem_Setting onlineItem;
    /**
     * Row holding the three custom time-range views. It is shown for checked users with online set
     * state 2 and after a custom-online broadcast, and hidden by an empty range list or event type
     * 35.
     */
    private LinearLayout onlineSetLl;
    private TextView onlineTimeFirstTv;
    private LinearLayout avatarLl;
    private LinearLayout guideLl;
    private TextView guideTitleTv;
    private LinearLayout askGuideLl;
    private TextView askGuideBtnTv;
    private RecyclerView guideRecyclerView;
    private GuidePreviewAdapter guideAdapter;
    private GridLayoutManager guideLayoutManager;
    /**
     * Copy of the last non-empty guide member list. A guide-row tap passes it to the list screen,
     * or shows the guide prompt when it is empty. It is created as an ArrayList in initView, which
     * is what lets onClick cast it to Serializable.
     */
    private List<User> guideMembers;
    /**
     * Most recent online-status dialog, kept so that one still showing can be dismissed before a
     * new one opens.
     */
    private OnlineSetDialog onlineSetDialog;
    private OnlineStateReceiver onlineStateReceiver;
    private TextView onlineTimeSecondTv;
    private TextView onlineTimeThirdTv;
    /**
     * User the screen is drawn from. refreshUserView and loadGuideList reload it from UserManager,
     * while a successful loadUserInfo response replaces it with the fetched user, so its value
     * depends on which step ran last.
     */
    private User currentUser;
    /**
     * Built on the first charge-standard tap and reused afterwards, together with the confirm
     * listener attached at that time.
     */
    private ChargeSettingDialog chargeDialog;
    private IntentFilter receiverFilter;
    /**
     * Kept together with onlineStateReceiver so that the receiver can be unregistered on the next
     * registration and in onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager;
    private View mineChangeLine;
    private LinearLayout mineChangeLl;
    private TextView chargeStandardTv;
    private LinearLayout championReservationLl;
    private TextView championReservationTimeTv;
    private TextView championReservationPriceTv;
    private TextView championChangeTv;
    private LinearLayout mineDataLl;
    private TextView mineDataTv;
    private LinearLayout userCheckLl;
    private ImageView userCheckImg;
    private TextView userCheckTv;
    private View bannerLine;
    private FlashView bannerView;
    private NestedScrollView scrollView;
    private RelativeLayout titleBar;
    private ImageView backImg;
    private TextView titleTv;
    private TextView titleLineTv;
    private View guideLine;
    private RoundedImageView avatarImg;
    private RoundedImageView avatarTwoImg;
    private TextView userNameTv;
    private LinearLayout userLl;
    private TextView userTagTv;
    private TextView userTitleTv;
    private TextView playerTagTv;
    private LinearLayout playerTagLl;
    private FlowLayout userInfoFlowLayout;
    private LinearLayout firstItemLl;
    private LinearLayout secondItemLl;
    private ImageView secondImg;
    private TextView secondTv;
    private LinearLayout threeItemLl;
    private ImageView threeImg;
    private TextView threeTv;
    private LinearLayout fourItemLl;
    private ImageView fourImg;
    private TextView fourTv;
    private LinearLayout remainItemLl;
    /**
     * remainNumTv shows either the balance or the minutes, and this label switches with it between
     * the account string and the available-time string.
     */
    private TextView remainNumTv;
    private TextView remainLabelTv;
    private LinearLayout integralItemLl;
    private TextView integralNumTv;
    private LinearLayout cardItemLl;

    /**
     * Shows the check badge, the pricing block and its divider when isLawyer is true and hides
     * them otherwise, and chooses between the home-page and profile link labels. currentUser is
     * read only when isLawyer is true, because && stops at false, so the logged-out path may call
     * this with a null user. For checked users it re-registers the online-state receiver on every
     * call and, when the online set state is 2, loads the custom time ranges that fill the row
     * made visible here.
     */
    private void applyIdentityVisibility(boolean isLawyer) {
        userCheckLl.setVisibility(isLawyer ? View.VISIBLE : View.GONE);
        mineChangeLl.setVisibility(isLawyer ? View.VISIBLE : View.GONE);
        mineChangeLine.setVisibility(isLawyer ? View.VISIBLE : View.GONE);
        mineDataTv.setText(isLawyer ? "个人主页 >" : "个人资料 >");
        onlineSetLl.setVisibility(isLawyer && currentUser.getOnlineSetState() == 2 ? View.VISIBLE : View.GONE);
        if (isLawyer) {
            registerOnlineStateReceiver();
            if (currentUser.getOnlineSetState() == 2) {
                loadOnlineTimes();
            }
        }
    }

    /**
     * Fetches the current user and refreshes the balance, points, card count and order badges.
     * refreshType 1 also stores the fetched user in UserManager; any other value, such as the 2
     * sent by refreshUserView, updates only currentUser. With nobody logged in, no request is
     * made. Success, failure and the logged-out case all end in loadGuideList, so the guide
     * section is always requested after the user data.
     */
    private void loadUserInfo(final int refreshType) {

        refreshOnlineState();
        if (UserManager.getInstance().getUser()!=null) {

            Map<String, String> params = new HashMap<>();
            params.put("uId", UserManager.getInstance().getUser().getuId() + "");
            // The user id goes both into the request path and into the uId parameter.
            ApiClient.request(ApiUrls.userRootUrl + UserManager.getInstance().getUser().getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {

                    // Only a successful response that carries data changes the views. A failed or
                    // empty response leaves them as drawn and still continues to the guide list.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (refreshType == 1) {
                            UserManager.getInstance().setUser(response.getData());
                        }
                        currentUser = response.getData();

                    // Checked users see their balance behind a yuan sign (a balance of 30 shows
                    // "¥30"), while other users see their minute count as a plain number.
                    if(currentUser.isChecked()){
                    remainNumTv.setText("¥"+currentUser.getBalanceNew());
                    }else {
                        remainNumTv.setText(currentUser.getMinute()+"");
                    }
                        integralNumTv.setText(currentUser.getPoints()+"");

                         // The card count is reset to "0" here whatever the response holds.
                         cardNumTv.setText("0");
                        // Each order badge appears only for a positive count. A zero or negative
                        // count hides it, so a number left over from an earlier load does not stay
                        // on screen.
                        if (currentUser.getUnacceptedBillOrderNum() > 0) {

                            acceptNumTv.setVisibility(View.VISIBLE);
                            acceptNumTv.setText(currentUser.getUnacceptedBillOrderNum() + "");
                        } else {

                            acceptNumTv.setVisibility(View.GONE);
                        }

                        if (currentUser.getInProgressBillOrderNum() > 0) {

                            processingNumTv.setVisibility(View.VISIBLE);
                            processingNumTv.setText(currentUser.getInProgressBillOrderNum() + "");
                        } else {

                            processingNumTv.setVisibility(View.GONE);
                        }

                        if (currentUser.getUnpaidBillOrderNum() > 0) {

                            unpaidNumTv.setVisibility(View.VISIBLE);
                            unpaidNumTv.setText(currentUser.getUnpaidBillOrderNum() + "");
                        } else {

                            unpaidNumTv.setVisibility(View.GONE);
                        }

                        // For checked users the evaluate badge counts unsettled orders, matching
                        // the settlement label that refreshUserView gives the row; other users see
                        // the uncommented count.
                        if(currentUser.isChecked()){
                            if (currentUser.getUnsettledBillOrderNum() > 0) {

                                evaluateNumTv.setVisibility(View.VISIBLE);
                                evaluateNumTv.setText(currentUser.getUnsettledBillOrderNum() + "");
                            } else {

                                evaluateNumTv.setVisibility(View.GONE);
                            }
                        }else {
                            if (currentUser.getUncommentBillOrderNum() > 0) {

                                evaluateNumTv.setVisibility(View.VISIBLE);
                                evaluateNumTv.setText(currentUser.getUncommentBillOrderNum() + "");
                            } else {

                                evaluateNumTv.setVisibility(View.GONE);
                            }
                        }
                    }
                    loadGuideList();
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadGuideList();
                }
            });

        }  else {
            loadGuideList();
        }

    }

    /**
     * Loads the guide group and shows its members in the five-column grid. It first re-reads
     * currentUser from UserManager, then sends expertId for checked users and uId for everyone
     * else. A logged-out user gets no request and sees the ask-for-guide prompt in place of the
     * grid.
     */
    private void loadGuideList() {

        Map<String, String> params = new HashMap<>();

        currentUser = UserManager.getInstance().getUser();

        if(currentUser != null) {
            if(currentUser.isChecked()){
                params.put("expertId", currentUser.getuId() + "");
            }else {
                params.put("uId", currentUser.getuId() + "");
            }

            ApiClient.request(ApiUrls.guidanceGroupListUrl, params, new ResponseCallback<AbsResponse<GuideInfo>>() {
                @Override
                public void onResponse(AbsResponse<GuideInfo> response) {
                    // A list with at least one member shows the grid and hides the prompt, and the
                    // members are copied into guideMembers for the click handler. The adapter is
                    // created once and afterwards only has its list replaced, so the RecyclerView
                    // keeps the same adapter across refreshes.
                    if(response != null && response.isSuccess() && response.getData() != null
                            && response.getData().getMembers() != null && response.getData().getMembers().size() > 0) {
                        guideLine.setVisibility(View.VISIBLE);
                        guideLl.setVisibility(View.VISIBLE);
                        askGuideLl.setVisibility(View.GONE);
                        guideRecyclerView.setVisibility(View.VISIBLE);
                        // The display width reaches the adapter only when the adapter is first
                        // created; later refreshes reuse the width it was built with.
                        int width = getWindowManager().getDefaultDisplay().getWidth();
                        guideMembers.clear();
                        guideMembers.addAll(response.getData().getMembers());
                        if (guideAdapter == null) {
                            //设置适配器
                            guideAdapter = new GuidePreviewAdapter(MineActivity.this, response.getData().getMembers(),R.layout.guide_item,width);
                            guideRecyclerView.setAdapter(guideAdapter);
                        } else {
                            guideAdapter.getList().clear();
                            guideAdapter.addList(response.getData().getMembers());
                        }
                    } else {
                        // On an empty list the whole section, divider included, is hidden for
                        // checked users, while other users get the prompt in place of the grid.
                        // The onError branch below makes the same choice but leaves guideLine as
                        // it was.
                        if(currentUser.isChecked()) {
                            guideLine.setVisibility(View.GONE);
                            guideLl.setVisibility(View.GONE);
                        } else {
                            guideLl.setVisibility(View.VISIBLE);
                            askGuideLl.setVisibility(View.VISIBLE);
                            guideRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    if(currentUser.isChecked()) {
                        guideLl.setVisibility(View.GONE);
                    } else {
                        guideLl.setVisibility(View.VISIBLE);
                        askGuideLl.setVisibility(View.VISIBLE);
                        guideRecyclerView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            guideLl.setVisibility(View.VISIBLE);
            askGuideLl.setVisibility(View.VISIBLE);
            guideRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the banner pager to a quarter of MainActy.screenWidth when that value is known; a
     * width of 1080 gives a 270-pixel pager. While screenWidth is 0 the pager keeps its layout
     * height. The method then installs the click handler and starts loadBannerList.
     */
    private void initBanner() {
        bannerLine = findViewById(R.id.mine_banner_line);
        bannerView = (FlashView) findViewById(R.id.banner);
        if(MainActy.screenWidth != 0) {
            bannerView.setViewPagerHeight(Math.round(MainActy.screenWidth/4));
        }
        bannerView.setEffect(2);
        bannerView.setOnPageClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position , Object obj) {
                final Banner banner = (Banner) obj;
                // Taps are ignored while offline. Type 1 banners treat the action URL as a numeric
                // user id, because Long.parseLong reads it; they load that user and open
                // UserInfoActy. Every other type opens the WebView activity with the action URL as
                // the url extra.
                if(!NetworkUtils.isOffline(MineActivity.this)) {

                    if(banner.getType() == 1) {
                        AppHelper.loadUser(Long.parseLong(banner.getActionUrl()), new AppHelper.UserCallback() {
                            @Override
                            public void onFailure() {
                                ToastUtil.show(MineActivity.this, "服务器开小差");
                            }

                            @Override
                            public void onSuccess(User result) {
                                // isSelf is true only when someone is logged in and the banner's
                                // user id equals the logged-in user's id; a logged-out viewer
                                // always gets false.
                                if(UserManager.getInstance().getUser() == null) {
                                    Intent intent = new Intent(MineActivity.this, UserInfoActy.class);
                                    intent.putExtra("userInfo", result);
                                    intent.putExtra("isSelf", false);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MineActivity.this, UserInfoActy.class);
                                    intent.putExtra("userInfo", result);
                                    if(result.getuId() == UserManager.getInstance().getUser().getuId()) {
                                        intent.putExtra("isSelf", true);
                                    } else {
                                        intent.putExtra("isSelf", false);
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {//网页
                        Intent intent = new Intent(MineActivity.this, WebView.class);
                        intent.putExtra("url", banner.getActionUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        loadBannerList();
    }

    /**
     * Sets the state that the scroll listener shows at offset 0: light status-bar text, a white
     * title and back icon, no divider, and a title bar blended at ratio 0, which yields the
     * transparent colour unchanged. It uses titleBar, titleTv and backImg, so it has to run after
     * initView has looked those views up.
     */
    private void setupStatusBar() {
        mImmersionBar.statusBarDarkFont(false).init();
        ImmersionBar.setTitleBar(this, titleBar);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        backImg.setImageResource(R.drawable.back_icon_white);
        titleLineTv.setVisibility(View.GONE);
        titleBar.setBackgroundColor(ColorUtils.blendARGB(getResources().getColor(R.color.transparent), getResources().getColor(R.color.common_bg), 0));
    }

    /**
     * Redraws the header and rows for one of three states: logged out, checked user or other user.
     * It first starts loadUserInfo(2), whose response arrives later and updates only currentUser
     * and the counters. It then reads the cached user from UserManager and draws synchronously. It
     * is called from initView, on any return from request 8090, and for event types 6 and 52.
     */
    private void refreshUserView() {
        loadUserInfo(2);
        currentUser = UserManager.getInstance().getUser();
        // Logged out: every counter shows "-", all badges and the unpaid row are hidden, the
        // placeholder avatar replaces the real one, and labels use the unchecked wording.
        if(currentUser == null) {
            mineDataLl.setVisibility(View.GONE);
            applyIdentityVisibility(false);

            userNameTv.setText("未登录");
            evaluateImg.setImageResource(R.drawable.mine_evaluate);
            evaluateTextTv.setText("待评价");
            avatarImg.setVisibility(View.GONE);
            avatarTwoImg.setVisibility(View.VISIBLE);

            remainNumTv.setText("-");
            integralNumTv.setText("-");
            cardNumTv.setText("-");
            remainLabelTv.setText(getResources().getString(R.string.available_time_tip));
            secondImg.setImageResource(R.drawable.mine_answer);
            secondTv.setText(getResources().getString(R.string.my_question));
            threeImg.setImageResource(R.drawable.mine_exclusive);
            threeTv.setText(getResources().getString(R.string.mine_exclusive));
            fourImg.setImageResource(R.drawable.mine_attention);
            fourTv.setText(getResources().getString(R.string.mine_attention));
            acceptNumTv.setVisibility(View.GONE);
            processingNumTv.setVisibility(View.GONE);
            evaluateNumTv.setVisibility(View.GONE);
            unpaidNumTv.setVisibility(View.GONE);
            unpaidRl.setVisibility(View.GONE);
            questionImg.setImageResource(R.drawable.mine_question);
            questionTv.setText(getResources().getString(R.string.my_question));
            followFansImg.setImageResource(R.drawable.my_follow_img);
            followFansTv.setText(getResources().getString(R.string.mine_attention));
            guideTitleTv.setText(getResources().getString(R.string.my_guide_tip));

        } else {

            mineDataLl.setVisibility(View.VISIBLE);
            avatarImg.setVisibility(View.VISIBLE);
            avatarTwoImg.setVisibility(View.GONE);
            ViewHelper.loadImageSized(this, avatarImg, currentUser.getAvatarThubmnail(),currentUser.getGender(),currentUser.getVerifiedStatus());

            // Checked users get the settlement wording on the evaluate row, the online-status
            // label and the pricing block. The unpaid row is hidden in both logged-in branches.
            if(currentUser.isChecked()) {
                unpaidRl.setVisibility(View.GONE);
                applyIdentityVisibility(true);
                evaluateImg.setImageResource(R.drawable.mine_payment);
                evaluateTextTv.setText("待结算");
                // Online set state 0 shows "离线" (offline) and 1 shows "在线" (online). Any other
                // value shows the custom-online label, which applyIdentityVisibility pairs with
                // the time-range row when the state is 2.
                if(currentUser.getOnlineSetState() == 0) {
                    onlineItem.getEditTextView().setText("离线");
                } else if(currentUser.getOnlineSetState() == 1) {
                    onlineItem.getEditTextView().setText("在线");
                } else {
                    onlineItem.getEditTextView().setText("自定义在线");
                }

                //专业标签
                if (!TextUtils.isEmpty(currentUser.getProfessionName())) {
                    userTagTv.setText(currentUser.getProfessionName());
                    userTagTv.setVisibility(View.VISIBLE);
                } else {
                    userTagTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(currentUser.getSignature())) {
                    userTitleTv.setVisibility(View.VISIBLE);
                    userTitleTv.setText(currentUser.getSignature());
                } else {
                    userTitleTv.setVisibility(View.GONE);
                }
                String[] lawyerTags = currentUser.getLawyerTags().split(",");
                if(lawyerTags.length > 0) {
                    String clientTitle = "";
                    for(int i = 0; i < lawyerTags.length; i++){
                        if(i == 0) {
                            clientTitle = lawyerTags[i];
                        } else {
                            clientTitle += "," + lawyerTags[i];
                        }
                    }

                }

                userNameTv.setText(currentUser.getRealName());

                // Pricing rule: when both the starting minute and the starting price are non-zero,
                // a one-minute start priced at the per-minute charge collapses to a single rate
                // line. Otherwise the reservation row shows the starting minutes and price, and
                // the charge applies beyond them; minute 10, price 50 and charge 3 show "10", "50"
                // and "超过3元/分钟". A zero minute or price shows only the rate.
                if (currentUser.getStartingMinute() != 0 && currentUser.getStartingPrice() != 0) {
                    if (currentUser.getStartingMinute() == 1
                            && currentUser.getStartingPrice() == currentUser.getCharge()) {
                        championReservationLl.setVisibility(View.GONE);
                        championChangeTv.setText(currentUser.getCharge() + "元/分钟");
                    } else {
                        championReservationLl.setVisibility(View.VISIBLE);
                        championReservationTimeTv.setText(currentUser.getStartingMinute() + "");
                        championReservationPriceTv.setText(currentUser.getStartingPrice() + "");
                        championChangeTv.setText("超过" + currentUser.getCharge() + "元/分钟");
                    }
                } else {

                    championReservationLl.setVisibility(View.GONE);
                    championChangeTv.setText(currentUser.getCharge() + "元/分钟");
                }
                remainLabelTv.setText(getResources().getString(R.string.account_tip));

                secondTv.setText(getResources().getString(R.string.my_answer));
                secondImg.setImageResource(R.drawable.mine_answer);

                threeImg.setImageResource(R.drawable.mine_user);
                threeTv.setText(getResources().getString(R.string.uses));

                fourImg.setImageResource(R.drawable.mine_fans);
                fourTv.setText(getResources().getString(R.string.fans));

                //冠军标签
                if(currentUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                    if(currentUser.getVerifiedType() == 1) {
                        userCheckTv.setText(getResources().getString(R.string.champion_first));
                        userCheckImg.setImageResource(R.drawable.champion_first_head);
                    } else if(currentUser.getVerifiedType() == 2) {
                        userCheckTv.setText(getResources().getString(R.string.champion_second));
                        userCheckImg.setImageResource(R.drawable.champion_second_head);
                    } else {
                        userCheckTv.setText(getResources().getString(R.string.champion_third));
                        userCheckImg.setImageResource(R.drawable.champion_third_head);
                    }
                } else if (currentUser.getProfessionId() ==  ProfessionUtils.getParentProfessionId()) {
                    if(currentUser.getVerifiedType() == 1) {
                        userCheckTv.setText(getResources().getString(R.string.champion_first_parent));
                        userCheckImg.setImageResource(R.drawable.champion_first_parent_head);
                    } else if(currentUser.getVerifiedType() == 2) {
                        userCheckTv.setText(getResources().getString(R.string.champion_second_parent));
                        userCheckImg.setImageResource(R.drawable.champion_second_parent_head);
                    } else {
                        userCheckTv.setText(getResources().getString(R.string.champion_third_parent));
                        userCheckImg.setImageResource(R.drawable.champion_third_parent_head);
                    }
                }

                questionTv.setText(getResources().getString(R.string.my_answer));
                questionImg.setImageResource(R.drawable.mine_answer);

                followFansImg.setImageResource(R.drawable.my_fans_img);
                followFansTv.setText(getResources().getString(R.string.mine_fans));
                 guideTitleTv.setText(getResources().getString(R.string.my_guide_object_tip));

            } else {//不是律师
                unpaidRl.setVisibility(View.GONE);
                applyIdentityVisibility(false);
                evaluateImg.setImageResource(R.drawable.mine_evaluate);
                evaluateTextTv.setText("待评价");
                remainLabelTv.setText(getResources().getString(R.string.available_time_tip));
                userNameTv.setText(currentUser.getNickName());

                secondTv.setText(getResources().getString(R.string.my_question));
                secondImg.setImageResource(R.drawable.mine_answer);
                threeImg.setImageResource(R.drawable.mine_exclusive);
                threeTv.setText(getResources().getString(R.string.mine_exclusive));
                fourImg.setImageResource(R.drawable.mine_attention);
                fourTv.setText(getResources().getString(R.string.mine_attention));
                questionImg.setImageResource(R.drawable.mine_question);
                questionTv.setText(getResources().getString(R.string.my_question));
                followFansImg.setImageResource(R.drawable.my_follow_img);
                followFansTv.setText(getResources().getString(R.string.mine_attention));

                guideTitleTv.setText(getResources().getString(R.string.my_guide_tip));
            }
        }
    }

    /**
     * Routes every tappable row to onClick and the online item to onUserInfoItemClick. Each call
     * dereferences a view field, so this must run after initView has looked up every view.
     */
    private void bindClickListeners() {
        avatarImg.setOnClickListener(this);
        avatarLl.setOnClickListener(this);
        firstItemLl.setOnClickListener(this);
        secondItemLl.setOnClickListener(this);
        threeItemLl.setOnClickListener(this);
        remainItemLl.setOnClickListener(this);
        integralItemLl.setOnClickListener(this);
        cardItemLl.setOnClickListener(this);
        unpaidRl.setOnClickListener(this);
        acceptRl.setOnClickListener(this);
        processingRl.setOnClickListener(this);
        evaluateRl.setOnClickListener(this);
        allRl.setOnClickListener(this);
        settingRl.setOnClickListener(this);
        qrCodeRl.setOnClickListener(this);
        helpRl.setOnClickListener(this);
        certificationRl.setOnClickListener(this);
        inviteGuestRl.setOnClickListener(this);
        questionRl.setOnClickListener(this);
        followFansRl.setOnClickListener(this);
        backImg.setOnClickListener(this);
        mineDataLl.setOnClickListener(this);
        fourItemLl.setOnClickListener(this);

        onlineItem.setUserInfoItemClickListener(this);
        chargeStandardTv.setOnClickListener(this);

        guideLl.setOnClickListener(this);
    }

    private void refreshOnlineState() {

    }

    /**
     * Online time ranges from the last successful loadOnlineTimes response. The list is cleared at
     * the start of each load and then replaced by the response's list.
     */
    private ArrayList<OnlineState> onlineStates = new ArrayList<>();

    /**
     * Fetches the user's custom online ranges and formats up to three of them as hour spans,
     * padding hours below 10 with a zero, so start 9 and end 18 give "09点-18点". A logged-out user
     * is sent to LoginActy instead.
     */
    private void loadOnlineTimes() {

        onlineStates.clear();
        if (UserManager.getInstance().getUser() == null) {

            startActivity(LoginActy.class);
        } else {

            Map<String, String> params = new HashMap<String, String>();

            params.put("uId", String.valueOf(UserManager.getInstance().getUserId()));

            // The request URL is built by substituting the user id into ApiUrls.onlineSetUrl with
            // String.format.
            ApiClient.request(String.format(ApiUrls.onlineSetUrl, UserManager.getInstance().getUserId()), params, new ResponseCallback<AbsResponse<OnlineStateInfo>>() {
                @Override
                public void onResponse(AbsResponse<OnlineStateInfo> response) {

                    // A failed response, or one without data or a range list, returns early and
                    // leaves the range views as they were.
                    if (response == null || !response.isSuccess() || response.getData() == null
                            || response.getData().getOnlineSetList() == null) {
                        return;
                    }

                    onlineStates = response.getData().getOnlineSetList();

                    String firstOnlineTime = "";
                    String secondOnlineTime = "";
                    String thirdOnlineTime = "";
                    if(onlineStates.size() > 0){
                        firstOnlineTime = (onlineStates.get(0).getStartTime()<10?("0" + onlineStates.get(0).getStartTime()):onlineStates.get(0).getStartTime()) + "点-"
                                + (onlineStates.get(0).getEndTime()<10?("0"+onlineStates.get(0).getEndTime()):onlineStates.get(0).getEndTime()) + "点";
                        // The third range is formatted only when exactly three entries arrive.
                        // With four or more entries only the first two appear: the third string
                        // stays empty, so showOnlineTimeRanges takes its two-range branch.
                        if(onlineStates.size() >= 2){
                            secondOnlineTime = (onlineStates.get(1).getStartTime()<10?("0" + onlineStates.get(1).getStartTime()):onlineStates.get(1).getStartTime()) + "点-"
                                    + (onlineStates.get(1).getEndTime()<10?("0"+onlineStates.get(1).getEndTime()):onlineStates.get(1).getEndTime()) + "点";
                        }
                        if(onlineStates.size() == 3){
                            thirdOnlineTime = (onlineStates.get(2).getStartTime()<10?("0" + onlineStates.get(2).getStartTime()):onlineStates.get(2).getStartTime()) + "点-"
                                    + (onlineStates.get(2).getEndTime()<10?("0"+onlineStates.get(2).getEndTime()):onlineStates.get(2).getEndTime()) + "点";
                        }
                        showOnlineTimeRanges(firstOnlineTime, secondOnlineTime, thirdOnlineTime);
                    }else {
                        onlineSetLl.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A failure only shows a toast; the range views keep their earlier content.
                    ToastUtil.show(MineActivity.this, "获取自定义在线列表失败");
                }
            });
        }
    }

    /**
     * Asks the server for the user's real-name certification profession and builds the
     * certification URL with that profession's id and name as tagId and tagName. It then opens
     * CheckWebView for request code 8090, whose result makes onActivityResult redraw the screen.
     * No page opens when nobody is logged in, when the request fails, or when the response has no
     * data.
     */
    private void openCheckWebPage() {
        if(UserManager.getInstance().getUser() != null) {
            User user = UserManager.getInstance().getUser();

            Map<String, String> params = new HashMap<String, String>();
            params.put("uId", "" + user.getuId());

            ApiClient.request(ApiUrls.realNameAuthByUidUrl, params, new ResponseCallback<AbsResponse<CheckBean>>() {

                @Override
                public void onResponse(AbsResponse<CheckBean> response) {

                    if (response != null && response.isSuccess() && response.getData() != null) {
                        CheckBean checkBean = response.getData();
                        if (checkBean != null) {
                            String url = ApiUrls.getCertificationUrl() + "?tagId=" + checkBean.getProfessionId() + "&tagName=" + checkBean.getProfessionName();
                            Intent intent = new Intent(MineActivity.this, CheckWebView.class);
                            intent.putExtra("string_data", url);
                            startActivityForResult(intent, 8090);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    /**
     * Requests the banner list for position "7", page 1 with pageTime 0, and adds uId only when
     * someone is logged in. A non-empty list shows the banner and its divider, and an empty list
     * or a request error hides both. An unsuccessful response that does not raise an error leaves
     * them unchanged.
     */
    private void loadBannerList () {

                Map<String, String> params = new HashMap<>();

                params.put("position", "7");
                if(UserManager.getInstance().getUser() != null) {
                    params.put("uId", "" + UserManager.getInstance().getUser().getuId());
                }
                params.put("pageNum", "1");
                params.put("pageTime", "0");

                ApiClient.request(ApiUrls.bannerListUrl, params, new ResponseCallback<AbsResponse<BannerInfo>>() {
                    @Override
                    public void onResponse(AbsResponse<BannerInfo> response) {
                        if(response != null && response.isSuccess() && response.getData() != null) {

                            if(response.getData().getBannerList() != null && response.getData().getBannerList().size() > 0) {
                                bannerLine.setVisibility(View.VISIBLE);
                                bannerView.setVisibility(View.VISIBLE);
                                bannerView.setImageUris(response.getData().getBannerList());
                            } else {
                                bannerView.setVisibility(View.GONE);
                                bannerLine.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        bannerView.setVisibility(View.GONE);
                        bannerLine.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Binds every view, then runs the first refresh in a fixed order: event-bus registration,
     * guideMembers creation, refreshUserView, initBanner, loadUserInfo(1), click binding and
     * status-bar setup. guideMembers must exist before the chained loadGuideList callback adds to
     * it and before a guide-row tap reads it. refreshUserView, this method and onResume each start
     * a user request, so the first launch sends several.
     */
    @Override
    protected void initView() {
        scrollView = (NestedScrollView) findViewById(R.id.mine_scrollview);
        titleBar = (RelativeLayout) findViewById(R.id.bar);
        backImg = (ImageView) findViewById(R.id.tb_left);
        titleTv = (TextView) findViewById(R.id.tb_tv);
        titleLineTv = (TextView) findViewById(R.id.icon_line);
        titleLineTv.setVisibility(View.GONE);
        avatarImg = (RoundedImageView) findViewById(R.id.user_avatar);
        avatarTwoImg = (RoundedImageView) findViewById(R.id.user_avatar_two);
        avatarLl = (LinearLayout) findViewById(R.id.user_avatar_ll);
        userLl = (LinearLayout) findViewById(R.id.user_ll);
        userTagTv = (TextView) findViewById(R.id.user_tag);
        userTitleTv = (TextView) findViewById(R.id.user_title);
        userNameTv = (TextView) findViewById(R.id.user_name);

        playerTagTv = (TextView) findViewById(R.id.player_tag);
        playerTagLl = (LinearLayout) findViewById(R.id.player_tag_ll);


        userInfoFlowLayout = (FlowLayout) findViewById(R.id.user_info_flowlayout);

        mineChangeLine = findViewById(R.id.mine_change_line);
        mineChangeLl = (LinearLayout) findViewById(R.id.mine_change_ll);
        chargeStandardTv = (TextView) findViewById(R.id.charge_standard_tv);
        championReservationLl = (LinearLayout) findViewById(R.id.champion_reservation_change_ll);
        championReservationTimeTv = (TextView) findViewById(R.id.champion_reservation_change_time);
        championReservationPriceTv = (TextView) findViewById(R.id.champion_reservation_change_price);
        championChangeTv = (TextView) findViewById(R.id.champion_change);
        mineDataLl = (LinearLayout) findViewById(R.id.mine_data_ll);
        mineDataTv = (TextView) findViewById(R.id.mine_data);
        userCheckLl = (LinearLayout) findViewById(R.id.user_isCheck_ll);
        userCheckImg = (ImageView) findViewById(R.id.user_check);
        userCheckTv = (TextView) findViewById(R.id.user_check_tv);
        unpaidRl = (RelativeLayout) findViewById(R.id.mine_unpaid_rl);
        unpaidNumTv = (TextView) findViewById(R.id.mine_unpaid_num);
        acceptRl = (RelativeLayout) findViewById(R.id.mine_accept_rl);
        acceptNumTv = (TextView) findViewById(R.id.mine_accept_num);
        processingRl = (RelativeLayout) findViewById(R.id.mine_processing_rl);
        processingNumTv = (TextView) findViewById(R.id.mine_processing_num);
        evaluateRl = (RelativeLayout) findViewById(R.id.mine_evaluate_or_settlement_rl);
        evaluateImg = (ImageView) findViewById(R.id.mine_evaluate_or_settlement_img);
        evaluateTextTv = (TextView) findViewById(R.id.mine_evaluate_or_settlement_text);
        evaluateNumTv = (TextView) findViewById(R.id.mine_evaluate_or_settlement_num);
        allRl = (TextView) findViewById(R.id.mine_all_rl);
        firstItemLl = (LinearLayout) findViewById(R.id.mine_first_item);
        secondItemLl = (LinearLayout) findViewById(R.id.mine_second_item);
        secondImg = (ImageView) findViewById(R.id.mine_second_img);
        secondTv = (TextView) findViewById(R.id.mine_second_tv);
        threeItemLl = (LinearLayout) findViewById(R.id.mine_three_item);
        threeImg = (ImageView) findViewById(R.id.mine_three_img);
         threeTv = (TextView) findViewById(R.id.mine_three_tv);
        fourItemLl = (LinearLayout) findViewById(R.id.mine_four_item);
        remainItemLl = (LinearLayout) findViewById(R.id.remain_item);

        settingRl = (RelativeLayout) findViewById(R.id.setting_rl);
        qrCodeRl = (RelativeLayout) findViewById(R.id.qr_code_rl);
        helpRl = (RelativeLayout) findViewById(R.id.help_rl);
        certificationRl = (RelativeLayout) findViewById(R.id.certification_rl);
        inviteGuestRl = (RelativeLayout) findViewById(R.id.invite_guest_rl);
        questionRl = (RelativeLayout) findViewById(R.id.question_rl);
        questionImg = (ImageView) findViewById(R.id.question_img);
        questionTv = (TextView) findViewById(R.id.question_tv);
        followFansRl = (RelativeLayout) findViewById(R.id.follow_fans_rl);
        followFansImg = (ImageView) findViewById(R.id.follow_fans_img);
        followFansTv = (TextView) findViewById(R.id.follow_fans_tv);
        onlineItem = (UserSettingItem_Setting) findViewById(R.id.online);

        onlineItem.setLeftImage(R.drawable.online_mine);
        onlineSetLl = (LinearLayout) findViewById(R.id.onlineset_self_ll);
        onlineTimeFirstTv = (TextView) findViewById(R.id.online_time_first);
        onlineTimeSecondTv = (TextView) findViewById(R.id.online_time_second);
        onlineTimeThirdTv = (TextView) findViewById(R.id.online_time_third);
        fourTv = (TextView) findViewById(R.id.mine_four_tv);
        remainNumTv = (TextView) findViewById(R.id.remain_num);
        remainLabelTv = (TextView) findViewById(R.id.remain_num_tv);

        guideLine = findViewById(R.id.mine_guide_line);
        guideLl = (LinearLayout) findViewById(R.id.mine_guide_ll);
        guideTitleTv = (TextView) findViewById(R.id.guide_title);
        askGuideLl = (LinearLayout) findViewById(R.id.ask_guide_ll);
        askGuideBtnTv = (TextView) findViewById(R.id.ask_guide_btn);
        guideRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Five columns. canScrollVertically returns false, so the grid does not scroll vertically
        // itself and drags move the enclosing NestedScrollView.
        guideLayoutManager = new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                //禁止GridView的滑动事件
                return false;
            }
        };
        guideRecyclerView.setLayoutManager(guideLayoutManager);

        fourImg = (ImageView) findViewById(R.id.mine_four_img);
        integralItemLl = (LinearLayout) findViewById(R.id.integral_item);
        integralNumTv = (TextView) findViewById(R.id.integral_num);
        cardItemLl = (LinearLayout) findViewById(R.id.card_item);
        cardNumTv = (TextView) findViewById(R.id.card_num);
        // Paired with the unregister call in onDestroy; posted events arrive in onEvent.
        eventBus.register(this);

        guideMembers = new ArrayList<>();

        refreshUserView();
        initBanner();
        loadUserInfo(1);

        bindClickListeners();

        setupStatusBar();

        // Fades the title bar in over the header. The threshold is the title bar height plus
        // ImmersionBar.getStatusBarHeight's value. Example: offset 60 with a threshold of 120 gives alpha 0.5, a
        // half-blended background.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            private int scrollThreshold = 0;
            private int scrollOffset = 0;
            ViewGroup.LayoutParams titleBarParams = titleBar.getLayoutParams();
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollOffset = scrollY;
                // The threshold is recomputed on every scroll from the title bar's layout height
                // and the current status bar height.
                scrollThreshold = titleBarParams.height + ImmersionBar.getStatusBarHeight(MineActivity.this);
                Log.e("距离","total--"+scrollOffset+"totaldy--"+scrollThreshold);
                // At or below the threshold, any positive alpha already switches to dark
                // status-bar text, a black title and the dark back icon, while exactly 0 restores
                // the light variants. Past the threshold the bar is fully opaque and the divider
                // appears.
                if (scrollOffset <= scrollThreshold) {
                    float alpha = (float) scrollOffset / scrollThreshold;
                    if(alpha>0) {
                    mImmersionBar.statusBarDarkFont(true).init();
                    titleTv.setTextColor(getResources().getColor(R.color.black));
                    backImg.setImageResource(R.drawable.back_icon);}else {
                        mImmersionBar.statusBarDarkFont(false).init();
                        titleTv.setTextColor(getResources().getColor(R.color.white));
                        backImg.setImageResource(R.drawable.back_icon_white);
                    }
                    titleLineTv.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(MineActivity.this, R.color.common_bg), alpha));
                   Log.e("距离alpha",""+alpha);
                } else {
                    titleTv.setTextColor(getResources().getColor(R.color.black));
                    backImg.setImageResource(R.drawable.back_icon);
                    titleLineTv.setVisibility(View.VISIBLE);
                    mImmersionBar.statusBarDarkFont(true).init();
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(MineActivity.this, R.color.common_bg), 1.0f));
                }
            }
        });
    }


    /**
     * Handles taps on the online-status item, but only while the device is online. A dialog that
     * is still showing is dismissed before a new one is built, so at most one is on screen. The
     * dialog receives the online item and the time-range row.
     */
    @Override
    public void onUserInfoItemClick(int itemId) {

        if (!NetworkUtils.isOfflineWithTip(MineActivity.this)) {
            switch (itemId) {
                case R.id.online:

                    if (onlineSetDialog != null && onlineSetDialog.isShowing()) {
                        onlineSetDialog.dismiss();
                    }
                    onlineSetDialog = new OnlineSetDialog(this, onlineItem,onlineSetLl);
                    onlineSetDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the three range views from the bottom up. Three ranges use all three views; two ranges
     * hide the first view and go into the second and third; one range goes into the third alone.
     * For example ("09点-12点", "14点-18点", "") shows those two spans in the second and third views.
     * An empty second range with a non-empty third matches no branch and changes nothing.
     */
    public void showOnlineTimeRanges(String firstRange,String secondRange,String thirdRange) {
        if (!TextUtils.isEmpty(secondRange) && !TextUtils.isEmpty(thirdRange)){
            onlineTimeFirstTv.setText(firstRange);
            onlineTimeFirstTv.setVisibility(View.VISIBLE);
            onlineTimeSecondTv.setText(secondRange);
            onlineTimeSecondTv.setVisibility(View.VISIBLE);
            onlineTimeThirdTv.setText(thirdRange);
            onlineTimeThirdTv.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(secondRange) && TextUtils.isEmpty(thirdRange)){
            onlineTimeFirstTv.setVisibility(View.GONE);
            onlineTimeSecondTv.setText(firstRange);
            onlineTimeSecondTv.setVisibility(View.VISIBLE);
            onlineTimeThirdTv.setText(secondRange);
            onlineTimeThirdTv.setVisibility(View.VISIBLE);
        }else if (TextUtils.isEmpty(secondRange) && TextUtils.isEmpty(thirdRange)){
            onlineTimeFirstTv.setVisibility(View.GONE);
            onlineTimeSecondTv.setVisibility(View.GONE);
            onlineTimeThirdTv.setText(firstRange);
            onlineTimeThirdTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers on LocalBroadcastManager, which delivers only broadcasts sent within this app's
     * process, for the ONLINE_STATE_SELF action. applyIdentityVisibility calls this on each
     * checked-user refresh, and onDestroy unregisters the last receiver.
     */
    public void registerOnlineStateReceiver(){
        // drop a receiver registered by an earlier refresh so only one stays active
        if (localBroadcastManager != null && onlineStateReceiver != null) {
            localBroadcastManager.unregisterReceiver(onlineStateReceiver);
        }
        receiverFilter = new IntentFilter ();
        receiverFilter.addAction ("com.garritia.xb.ONLINE_STATE_SELF");
        onlineStateReceiver = new OnlineStateReceiver ();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(onlineStateReceiver,receiverFilter);
    }

    /**
     * On each broadcast it switches the online item to the custom-online label, shows the
     * time-range row, and lays out the spans carried in the str1, str2 and str3 extras. A missing
     * extra reads as null, which TextUtils.isEmpty treats as empty.
     */
    class OnlineStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onlineItem.getEditTextView().setText("自定义在线");
            onlineSetLl.setVisibility(View.VISIBLE);
            String firstRange = intent.getStringExtra("str1");
            String secondRange = intent.getStringExtra("str2");
            String thirdRange = intent.getStringExtra("str3");
            showOnlineTimeRanges(firstRange,secondRange,thirdRange);
        }
    }

    /**
     * Opens the ZXing capture screen for request code 8087. On API 23 and later the camera
     * permission is granted at run time, so AndPermission asks for it first with request code 101,
     * shows its rationale dialog when needed, and leaves permissionListener to open the scanner.
     * Older versions grant permissions at install time, so the scanner opens directly.
     */
    public void startQrScan() {

        if (Build.VERSION.SDK_INT >= 23) {
            com.yanzhenjie.permission.AndPermission.with(MineActivity.this)
                    .requestCode(101).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionListener).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    com.yanzhenjie.permission.AndPermission.rationaleDialog(MineActivity.this, rationale).show();
                }
            }).start();
        } else {
            startActivityForResult(new Intent(MineActivity.this, ActivityCaptureZxing.class), 8087);
        }
    }

    /**
     * Result handler for the camera permission request; only request code 101 is acted on. On
     * success it starts the scanner for 8087. On failure it shows a toast and, when the denial is
     * permanent, offers the settings dialog with request code 300.
     */
    private PermissionListener permissionListener =
            new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    switch (requestCode) {
                        case 101: {
                            Intent intent = new Intent(MineActivity.this,ActivityCaptureZxing.class);
                            startActivityForResult(intent,8087);
                        }
                        break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    switch (requestCode) {
                        case 101: {
                            Toast.makeText(MineActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                        default:
                            break;
                    }
                    if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(MineActivity.this, deniedPermissions) && requestCode == 101) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MineActivity.this, 300).show();
                    }
                }
            };

    /**
     * Handles the scanner (8087) and the certification page (8090). A successful scan delivers its
     * text in the "code" extra. A URI whose path is the share page opens in WebViewTitleActy, and
     * any other text goes to TransparentActy with from set to 2. Any return from 8090, whatever
     * its result code, redraws the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8087) {
            switch (resultCode) {
                case RESULT_OK:
                    String codeContent = data.getStringExtra("code");
                    Uri uri = Uri.parse(codeContent);
                    String host = uri.getHost();
                    String path = uri.getPath();
                    if ("/userCenter/shareXb.html".equals(uri.getPath())) {
                        Intent intent = new Intent(this, WebViewTitleActy.class);
                        intent.putExtra("url",codeContent);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TransparentActy.class);
                        intent.putExtra("url", codeContent);
                        intent.putExtra("from", 2);
                        startActivity(intent);
                    }
                    break;
            }
        }
        if(requestCode == 8090){
            refreshUserView();
        }
    }

    /**
     * Single handler for every row bound in bindClickListeners. VdsAgent.onClick hands the tap to
     * the GrowingIO SDK before any routing, and nothing is routed while NetworkUtils reports the
     * device offline. The user is read from UserManager on each tap, so decisions follow the
     * current login state rather than currentUser. Most rows open LoginActy when logged out; back,
     * help, QR scan and settings do not check the login.
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        final User user = UserManager.getInstance().getUser();
        if(!NetworkUtils.isOfflineWithTip(MineActivity.this)){
            switch (v.getId()) {
                case R.id.tb_left:
                    finishActivity();
                    break;
                case R.id.user_avatar_ll:
                case R.id.user_avatar:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        // Verified status 2 opens the personal page as the user's own page; any
                        // other status opens UserBasicInfoActy.
                        if(user.getVerifiedStatus() == 2) {
                            ToastUtils.show(this, 12);
                            Intent intent = new Intent(MineActivity.this, UserPersonalActy.class);
                            intent.putExtra("lawyerId", user.getuId());
                            intent.putExtra("nickname", user.getRealName());
                            intent.putExtra("isSelf", true);
                            startActivity(intent);
                        } else {
                            startActivity(UserBasicInfoActy.class);
                        }
                    }
                    break;
                // Unlike the avatar, this row branches on isChecked() rather than on the verified
                // status.
                case R.id.mine_data_ll:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        if(user.isChecked()) {
                            Intent intent = new Intent(MineActivity.this, UserPersonalActy.class);
                            intent.putExtra("lawyerId", user.getuId());
                            intent.putExtra("nickname", user.getRealName());
                            intent.putExtra("isSelf", true);
                            startActivity(intent);
                        } else {
                            startActivity(UserBasicInfoActy.class);
                        }
                    }
                    break;
                case R.id.remain_item:
                    if (user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent ;
                        // Verified status 2 picks AccountAcitivy, and any other status picks
                        // AccountUserAcitivy.
                        if(user.getVerifiedStatus() == 2) {
                            intent = new Intent(this, AccountAcitivy.class);
                        } else {
                            intent = new Intent(this, AccountUserAcitivy.class);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.integral_item:
                    if (user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent2 = new Intent (this, IntegralActivity.class);
                        startActivity (intent2);
                    }
                    break;
                case R.id.card_item:
                    if (user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent (MineActivity.this, VouchersActy.class);
                        // Forwards the displayed card text, falling back to "0" when it is empty.
                        if (!TextUtils.isEmpty(cardNumTv.getText().toString())) {
                            intent.putExtra("cardNum",cardNumTv.getText().toString());
                        } else {
                            intent.putExtra("cardNum","0");
                        }
                        startActivity (intent);
                    }
                    break;
                case R.id.mine_first_item:
                    if (user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        startActivity(One2OneConsultActy.class);
                    }
                    break;
                case R.id.question_rl:
                case R.id.mine_second_item:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        if(user.isChecked()) {
                            startActivity(MyAnswerActivity.class);
                        } else {
                            startActivity(MyQuestionActivity.class);
                        }
                    }
                    break;
                case R.id.mine_three_item:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        if(user.isChecked()) {
                            // startActivityWithData sends one comma-separated string: a mode word
                            // (user, fans or focus), then the user id, the following count and the
                            // fan count, so user 42 with 10 followed and 7 fans gives
                            // "fans,42,10,7".
                            startActivityWithData(RelationShipActy.class, "user," + user.getuId() + "," + user.getFollowingNum()
                                    + "," + user.getFansNum());
                        } else {
                            startActivity(MyLawyerActy.class);
                        }
                    }
                    break;
                case R.id.follow_fans_rl:
                case R.id.mine_four_item:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        if(user.isChecked()) {
                            startActivityWithData(RelationShipActy.class, "fans," + user.getuId() + "," + user.getFollowingNum()
                                    + "," + user.getFansNum());
                        } else {
                            startActivityWithData(RelationShipActy.class, "focus," + user.getuId() + "," + user.getFollowingNum()
                                    + "," + user.getFansNum());
                        }
                    }
                    break;
                // Each order row opens ReservationActivity with its own from value: 3 for all
                // orders, 4 for unpaid, 0 for accept, 1 for processing, and 2 for the evaluate or
                // settlement row.
                case R.id.mine_all_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent(this, ReservationActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                    break;
                case R.id.mine_unpaid_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent(this, ReservationActivity.class);
                        intent.putExtra("from", 4);
                        startActivity(intent);
                    }
                    break;
                case R.id.mine_accept_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent(this, ReservationActivity.class);
                        intent.putExtra("from", 0);
                        startActivity(intent);
                    }
                    break;
                case R.id.mine_processing_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent(this, ReservationActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.mine_evaluate_or_settlement_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        Intent intent = new Intent(this, ReservationActivity.class);
                        intent.putExtra("from", 2);
                        startActivity(intent);
                    }
                    break;
                case R.id.mine_guide_ll:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        // With members loaded, checked users open GuideChampionListActy and others
                        // open GuideListActy, each receiving guideMembers as the userList extra.
                        // With no members, GuideUtils.showGuide runs instead.
                        if(guideMembers.size() > 0) {
                            Intent intent;
                            if(user.isChecked()) {
                                intent = new Intent(MineActivity.this, GuideChampionListActy.class);
                            } else {
                                intent = new Intent(MineActivity.this, GuideListActy.class);
                            }
                            intent.putExtra("userList", (Serializable)guideMembers);
                            startActivity(intent);
                        } else{
                            GuideUtils.showGuide(MineActivity.this, "1", 10, 0L, "");
                        }
                    }
                    break;
                case R.id.charge_standard_tv:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        // The dialog and its listener are built once and capture the user read on
                        // that first tap; later taps reuse both and call refreshData after show.
                        // The listener follows refreshUserView's pricing rule, but the displayed
                        // numbers come from the strings the dialog returns.
                        if(chargeDialog == null) {
                            chargeDialog = new ChargeSettingDialog(this, user);
                            chargeDialog.setOnChargeConfirmListener(new ChargeSettingDialog.OnChargeConfirmListener() {
                                @Override
                                public void onConfirm(String charge, String chargeMin, String totalMin) {
                                    // The dialog has already written the new values into user, so
                                    // they choose the layout. UserManager is updated afterwards.
                                    if (user.getStartingMinute() != 0
                                            && user.getStartingPrice() != 0) {
                                        if (user.getStartingMinute() == 1
                                                && user.getStartingPrice() == user.getCharge()) {
                                            championReservationLl.setVisibility(View.GONE);
                                            championChangeTv.setText(charge + "元/分钟");
                                        } else {
                                            championReservationLl.setVisibility(View.VISIBLE);
                                            championReservationTimeTv.setText(chargeMin + "");
                                            championReservationPriceTv.setText(totalMin + "");
                                            championChangeTv.setText("超过" + charge + "元/分钟");
                                        }
                                    } else {
                                        championReservationLl.setVisibility(View.GONE);
                                        championChangeTv.setText(charge + "元/分钟");
                                    }
                                    UserManager.getInstance().updateCharge(charge,"", chargeMin,  totalMin);
                                }
                            });
                        }
                        chargeDialog.show();
                        chargeDialog.refreshData();
                    }
                    break;
                case R.id.invite_guest_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        startActivity(InviteActivity.class);
                    }
                    break;
                case R.id.certification_rl:
                    if(user == null) {
                        startActivity(LoginActy.class);
                    } else {
                        // Checked users go straight to the certification page built from their own
                        // profession. Unchecked users with verified status 1 use the tag that
                        // UserManager.getCertificationTag holds; a missing map or a tagId of 0
                        // falls back to openCheckWebPage, which asks the server for the tag. Any
                        // other status starts AppHelper.loadLawyerTags. Both page openings use
                        // request code 8090, so the screen redraws on return.
                        if(user.isChecked()) {
                            String url = ApiUrls.getCertificationUrl() + "?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName();
                            Intent intent = new Intent(MineActivity.this, CheckWebView.class);
                            intent.putExtra("string_data", url);
                            startActivityForResult(intent, 8090);
                        } else {
                            if(user.getVerifiedStatus() == 1) {
                                String url;
                                String tagName = "";
                                int tagId = 0;
                                Map<String ,Object> map = new HashMap<>();
                                if(UserManager.getInstance().getCertificationTag(this) != null){
                                    map = UserManager.getInstance().getCertificationTag(this);
                                    tagId = (Integer) map.get("tagId");
                                    tagName = (String) map.get("tagName");
                                }
                                if(tagId == 0) {
                                    openCheckWebPage();
                                } else {
                                    url = ApiUrls.getCertificationUrl() + "?tagId=" + tagId + "&tagName=" + tagName;
                                    Intent intent = new Intent(MineActivity.this, CheckWebView.class);
                                    intent.putExtra("string_data", url);
                                    startActivityForResult(intent, 8090);
                                }
                            } else {
                                AppHelper.loadLawyerTags(MineActivity.this ,2, MineActivity.this, null);
                            }
                        }
                    }
                    break;
                case R.id.help_rl:
                    ToastUtils.show(this, AppConstants.HELP_CLICK);
                    Intent intentHelp = new Intent (MineActivity.this, WebViewTitleActy.class);
                    // The help page URL carries ProfessionUtils.getAppType() as its app query
                    // parameter.
                    intentHelp.putExtra("url", ApiUrls.helpUrl + "?app=" + ProfessionUtils.getAppType());
                    startActivity(intentHelp);

                    break;
                case R.id.qr_code_rl:
                    startQrScan();
                    break;
                case R.id.setting_rl:
                    startActivity(SettingActy.class);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * setContentView must come before initView, since every findViewById call there needs the
     * inflated acty_mine layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_mine);
        initView();
    }

    /**
     * Undoes initView's event-bus registration and the online-state receiver registration. The
     * null checks cover users for whom applyIdentityVisibility never registered a receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        if (localBroadcastManager != null && onlineStateReceiver != null) {
            localBroadcastManager.unregisterReceiver(onlineStateReceiver);
        }
    }

    /**
     * Receives event-bus posts and runs the work on the UI thread, which view updates require.
     * Types 6 and 52 redraw the whole screen. Type 35 sets the online item to "离线" and hides the
     * time-range row.
     */
    public void onEvent(final BaseEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(event.getType() == 6 || event.getType() == 52){
                    refreshUserView();
                }else if (event.getType() == 25){
                    refreshOnlineState();
                }else if (event.getType() == 35){
                    onlineItem.getEditTextView().setText("离线");
                    onlineSetLl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the user with refreshType 1 each time the screen returns to the front, so
     * UserManager receives the server copy and the counters and guide list are updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo(1);
    }
}
