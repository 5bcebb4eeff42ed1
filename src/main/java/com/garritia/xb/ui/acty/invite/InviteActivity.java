/*
 * Invite-friends screen with a horizontal card gallery holding one QR invite card, a share button,
 * and, for a logged-in user, two fragment pages fed by the distributor detail request. onCreate
 * finds the views and reads the current user. It fills inviteList through updateInviteCard and
 * only then builds the gallery adapter over that same list, so later refreshes refill the list and
 * notify the adapter. The user field is shared by all these steps and is replaced when the user is
 * reloaded after request 8088.
 */
package com.garritia.xb.ui.acty.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ImageUtil;
import com.garritia.baseframe.utils.StringUtils;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.dealer.DealerBaseInfo;
import com.garritia.xb.bean.invite.Invite;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.adapter.invite.CardAdapter;
import com.garritia.xb.ui.fragment.invite.FirstInviteFragment;
import com.garritia.xb.ui.fragment.invite.SecondInviteFragment;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.view.cardgallery.CardTransformer;
import com.garritia.xb.view.cardgallery.DiscreteScrollView;
import com.garritia.xb.view.cardgallery.Orientation;
import com.garritia.xb.view.dialog.ShareDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 邀请好友页面
 */

public class InviteActivity extends BaseFormActivity implements View.OnClickListener {
    private TextView inviteButton;
    private TextView titleRightText;
    private User user;
    private String titleText = "";
    /**
     * Set in onClick from the gallery position: false for card 0, true for any other card; it
     * selects which link is shared.
     */
    private boolean isSecondPage = false;

    private DiscreteScrollView inviteCards;
    /**
     * The same list object is handed to CardAdapter, and updateInviteCard clears and refills it
     * instead of assigning a new one.
     */
    private List<Invite> inviteList = new ArrayList<>();
    private FirstInviteFragment firstInviteFragment;
    private SecondInviteFragment secondInviteFragment;

    /**
     * Encodes the web host's shareXb page with the uId formatted by StringUtils.formatCode with 5
     * as a 400 by 400 QR bitmap; with no user the user parameter is empty. If
     * AppHelper.createQrCode returns null, a bundled drawable is converted to a bitmap instead.
     */
    private Bitmap createQrBitmap(String type) {
        String userUid = "";

        if (user != null) {
            userUid = "" + StringUtils.formatCode(String.valueOf(user.getuId()), 5);
        }

        Bitmap bitmap = AppHelper.createQrCode(ApiUrls.getWebHost()
                + "/userCenter/shareXb.html?xb=&user=" + userUid, 400, 400);
        if (null == bitmap) {
            bitmap = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.second_fragment_code));
        }

        return bitmap;
    }

    /**
     * 初始化条目点击事件
     */
    private void bindListeners() {
        inviteButton.setOnClickListener(this);
    }

    /**
     * Every call replaces the card in inviteList, with or without a user. Only the title text
     * depends on the user. Code 1 updates the existing right title text and the bound cards; any
     * other code sets up the whole title bar.
     */
    private void updateInviteCard(User currentUser, int code) {
        // Clearing first keeps the list at exactly one card however often this runs.
        inviteList.clear();
        if (null != currentUser) {
            Invite inviteParentCode = new Invite(R.drawable.add_code_bg,
                    createQrBitmap("addcode"), "");

            inviteList.add(inviteParentCode);

            titleText = getResources().getString(R.string.my_recommend);
        } else {
            titleText = "";

            Invite invite = new Invite(R.drawable.add_code_bg,
                    createQrBitmap("addcode"), "");
            inviteList.add(invite);
        }

        // onCreate passes 0 here and the user reload in onActivityResult passes 1.
        if (code != 1) {
            initTitleBar(R.id.bar, R.drawable.back_icon, titleText, getResources()
                    .getString(R.string.invite_member));
        } else {
            titleRightText.setText(titleText);
            // The adapter is set only in initCardGallery, so the null check covers a call made
            // before that.
            if (inviteCards.getAdapter() != null) {
                inviteCards.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleRightText = (TextView) findViewById(R.id.tb_right_text);
        inviteButton = (TextView) findViewById(R.id.invire_btn);
        inviteCards = (DiscreteScrollView) findViewById(R.id.invite_recyclerview);
    }

    /**
     * 初始化卡片轮播
     */
    private void initCardGallery() {
        final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        inviteCards.setOrientation(Orientation.HORIZONTAL);
        inviteCards.setAdapter(new CardAdapter(inviteList, screenWidth));

        CardTransformer.CardTransformerBuilder builder = new CardTransformer.CardTransformerBuilder();

        builder.setMinScale(0.8f);

        inviteCards.setItemTransformer(builder.build());

    }

    /**
     * 我邀请的好友和我的收益两页, 页上的统计来自分销详情
     */
    private void showInvitePages() {
        firstInviteFragment = new FirstInviteFragment();
        secondInviteFragment = new SecondInviteFragment();
        // commitNow adds both fragments synchronously, so they exist before loadDealerDetail's
        // response calls them; the tabs later only toggle the containers' visibility.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.invite_first_container, firstInviteFragment)
                .add(R.id.invite_second_container, secondInviteFragment)
                .commitNow();
        findViewById(R.id.invite_first_tab).setOnClickListener(this);
        findViewById(R.id.invite_second_tab).setOnClickListener(this);
        loadDealerDetail();
    }

    /**
     * Reads user's uId, so user must be non-null; showInvitePages is reached only with a user, and
     * this also reruns after request 8082. A successful response with data sends fxUser to the
     * first page and the whole record to the second; errors leave both pages unchanged.
     */
    private void loadDealerDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + user.getuId());
        ApiClient.request(ApiUrls.distributorDetailUrl, params, new ResponseCallback<AbsResponse<DealerBaseInfo>>() {
            @Override
            public void onResponse(AbsResponse<DealerBaseInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    firstInviteFragment.updateInviteCounts(response.getData().getFxUser());
                    secondInviteFragment.updateSummary(response.getData());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8082: a withdrawal from the earnings page went through
        if (requestCode == 8082 && resultCode == RESULT_OK) {
            loadDealerDetail();
        }
        // Reloads the user by uId, copies over the old non-empty password, stores the result in
        // UserManager and the user field, then refreshes the card and right title with code 1. A
        // failed load changes nothing.
        if (requestCode == 8088 && resultCode == RESULT_OK) {
            final User currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                AppHelper.loadUser(currentUser.getuId(), new AppHelper.UserCallback() {
                    @Override
                    public void onSuccess(User user) {
                        if (!TextUtils.isEmpty(currentUser.getPassword())) {
                            user.setPassword(currentUser.getPassword());
                        }
                        UserManager.getInstance().setCurrentUser(user);
                        InviteActivity.this.user = user;

                        updateInviteCard(InviteActivity.this.user, 1);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String userUid;
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.invite_first_tab:
            case R.id.invite_second_tab:
                // Both tab ids share this case: the clicked tab's container is shown and the
                // other's is gone, and the clicked tab takes the first color value while the other
                // takes the second.
                boolean first = v.getId() == R.id.invite_first_tab;
                findViewById(R.id.invite_first_container).setVisibility(first ? View.VISIBLE : View.GONE);
                findViewById(R.id.invite_second_container).setVisibility(first ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.invite_first_tab)).setTextColor(first ? 0xFF1F6FD1 : 0xFF999999);
                ((TextView) findViewById(R.id.invite_second_tab)).setTextColor(first ? 0xFF999999 : 0xFF1F6FD1);
                break;
            case R.id.tb_right_text:
                if (user != null) {
                    startActivity(new Intent(InviteActivity.this, InviteQRCodeActivity.class));
                }
                break;
            case R.id.invire_btn:
                ToastUtils.show(InviteActivity.this,
                        AppConstants.INVITE_TIP);

                // Card index 0 selects the shareXb link; any other position selects the proxy
                // link.
                if (inviteCards.getCurrentItem() == 0) {
                    isSecondPage = false;
                } else {
                    isSecondPage = true;
                }

                // Example with uId 42: card 0 shares the web host's shareXb page with user=42, the
                // raw uId. Another card shares the ask host's proxy path followed by the uId
                // formatted by formatCode with 5. Without a user, both end in the bare proxy path.
                String url;
                if (isSecondPage) {
                    if (null != user) {
                        userUid = StringUtils.formatCode(String.valueOf(user.getuId()),
                                5);
                        url = ApiUrls.getAskWebHost()
                                + "/app/h5/#/proxy/" + userUid;
                    } else {
                        url = ApiUrls.getAskWebHost()
                                + "/app/h5/#/proxy/";
                    }
                } else {
                    if (null != user) {
                        userUid = "" + user.getuId();
                        url = ApiUrls.getWebHost()
                                + "/userCenter/shareXb.html?xb=&user=" + userUid;
                    } else {
                        url = ApiUrls.getAskWebHost()
                                + "/app/h5/#/proxy/";
                    }
                }
                // Every branch below builds the same ShareDialog(this, this, 0, url), so only url
                // differs between cases.
                if (null != user) {
                    if (user.getIsFxUser() == 1 && user.getFxLevel() > 0) {
                        if (isSecondPage) {
                            ShareDialog dialog = new ShareDialog(this, this, 0, url);
                            dialog.show();
                        } else {
                            ShareDialog dialog = new ShareDialog(this, this, 0, url);
                            dialog.show();
                        }
                    } else {
                        ShareDialog dialog = new ShareDialog(this, this, 0, url);
                        dialog.show();
                    }
                } else {
                    ShareDialog dialog = new ShareDialog(this, this, 0, url);
                    dialog.show();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_invite);

        // initViews must come first, since bindListeners and the later steps use the views it
        // finds.
        initViews();

        bindListeners();

        user = UserManager.getInstance().getCurrentUser();

        // Must run before initCardGallery so inviteList already holds the card when the adapter is
        // created; code 0 makes it set up the title bar.
        updateInviteCard(user, 0);

        initCardGallery();

        // The pages and the dealer request are created only for a logged-in user, because
        // loadDealerDetail reads user's uId.
        if (user != null) {
            showInvitePages();
        }

        // 关闭滑动返回
        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSecondPage = false;
    }
}
