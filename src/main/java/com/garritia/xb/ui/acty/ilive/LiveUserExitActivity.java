/*
 * Shows the end-of-live screen to a viewer: the publisher's avatar and name, the cover as
 * background, and how many people watched. The Live arrives in the "live" extra. onCreate takes
 * its publisher, finds the views, sets the listeners and visibility, and then calls bindData.
 * bindData decides whether the follow button shows and starts loadWatchCount, whose callback
 * writes watchPeopleNum and refreshes the count text. Avatar and follow taps both open the
 * publisher's profile, while the back button and a back press close the page. The screen is full
 * screen and stays on.
 */
package com.garritia.xb.ui.acty.ilive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Live;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.WatchObject;
import com.garritia.xb.ui.acty.UserInfoActy;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.ViewHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：直播间退出页
 */

public class LiveUserExitActivity extends BaseFormActivity {

    private ImageView backgroundImage;
    private RoundedImageView avatarImage;
    private TextView userNameText, followButton, backButton, userCountText;
    private LinearLayout fansIncomeLayout, fansCountLayout, userCountLayout, incomeCountLayout;

    private User currentUser, publisher;
    private Live live;

    /**
     * Stays 0 unless the server returns a count, so a failed request shows 0.
     */
    private int watchPeopleNum = 0;

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.image_exit_bg);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        userNameText = (TextView) findViewById(R.id.user_name);
        userCountText = (TextView) findViewById(R.id.user_count);
        fansIncomeLayout = (LinearLayout) findViewById(R.id.ll_fans_income);
        fansCountLayout = (LinearLayout) findViewById(R.id.ll_fans_count);
        userCountLayout = (LinearLayout) findViewById(R.id.ll_user_count);
        incomeCountLayout = (LinearLayout) findViewById(R.id.ll_income_count);
        followButton = (TextView) findViewById(R.id.tv_bottom_foucs);
        backButton = (TextView) findViewById(R.id.tv_bottom_back);
    }

    private void setListeners() {
        // The activity listens on all three views, and onClick tells them apart by view id.
        avatarImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void updateLayoutVisibility() {
        // When the fans-count view exists in the layout, the fans/income row and the user count
        // are shown. The fans and income counts are set INVISIBLE, which hides them but keeps
        // their space in the row.
        if (fansCountLayout != null) {
            fansIncomeLayout.setVisibility(View.VISIBLE);
            fansCountLayout.setVisibility(View.INVISIBLE);
            userCountLayout.setVisibility(View.VISIBLE);
            incomeCountLayout.setVisibility(View.INVISIBLE);
        } else {
            fansIncomeLayout.setVisibility(View.GONE);
        }
        // Made visible here, but bindData runs afterwards and sets the final state.
        followButton.setVisibility(View.VISIBLE);
    }

    private void bindData() {
        currentUser = UserManager.getInstance().getCurrentUser();
        // The follow button is shown only to a logged-in viewer who is not the publisher. This
        // needs live to be non-null; with no publisher the button is hidden.
        if(currentUser != null && publisher != null && currentUser.getuId() != publisher.getuId()){
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }

        // Started before the publisher views are filled. The count text changes only when the
        // callback runs.
        loadWatchCount();
        if (publisher != null) {
            ViewHelper.loadAvatar(this, avatarImage, publisher.getAvatarThubmnail(), publisher.getGender(), publisher.getVerifiedStatus());
            userNameText.setText(publisher.getNickName());
        }
        // Runs whether or not there is a publisher, so live itself must be non-null here.
        ViewHelper.loadImageWithColorOrDefault(this, backgroundImage, live.getCoverUrl(), 1);

    }

    private void openUserInfo() {
        Intent intent = new Intent(this, UserInfoActy.class);
        intent.putExtra("userInfo", publisher);
        intent.putExtra("isSelf", false);
        startActivity(intent);
    }

    private void updateWatchCountText() {
        // Concatenating with "" turns the int into text, so 12 is shown as "12".
        userCountText.setText(watchPeopleNum + "");
    }

    private void loadWatchCount() {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", String.valueOf(live.getLiveId()));

        ApiClient.request(ApiUrls.watchPeopleNumUrl, map, new ResponseCallback<AbsResponse<WatchObject>>() {
            @Override
            public void onResponse(AbsResponse<WatchObject> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Only a successful response with data replaces the count, but the text is
                    // refreshed in every case.
                    watchPeopleNum = response.getData().getWatchPeopleNum();
                }
                updateWatchCountText();
            }

            @Override
            public void onError(Request request, Exception e) {
                // On error, the current value of watchPeopleNum is shown, which is still 0 unless
                // a response set it.
                updateWatchCountText();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.avatar:
                openUserInfo();
                break;
            // The follow button opens the publisher's profile rather than following from here.
            case R.id.tv_bottom_foucs:
                openUserInfo();
                break;
            case R.id.tv_bottom_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the window setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_live_exit);
        live = (Live) getIntent().getSerializableExtra("live");
        // Guards only the publisher lookup. bindData still dereferences live later
        // in onCreate.
        if (live != null) {
            publisher = live.getPublisher();
        }

        // Order matters. Views are found before listeners and visibility are set, and bindData
        // runs last so its follow-button choice overrides updateLayoutVisibility.
        initViews();
        setListeners();
        updateLayoutVisibility();
        bindData();

    }

}
