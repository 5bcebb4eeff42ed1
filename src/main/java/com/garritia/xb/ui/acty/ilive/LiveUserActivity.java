/*
 * Lets a viewer watch a live session. The Live either arrives ready-made as "liveInfo" inside the
 * "liveBundle" extra, or is fetched using the "liveId" extra. Both paths end in showLive, which
 * stores the Live, fills the cover, publisher and title views, and posts a watch count for the
 * live id. Live mode is set on create and cleared in onDestroy. The exit button moves to the exit
 * page with the Live, but only after it has been stored.
 */
package com.garritia.xb.ui.acty.ilive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Live;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.adapter.UserItemView;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.ViewHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 观众看互动直播: liveBundle 里的 liveInfo 是这场直播; 从直联邀请进入时只有 liveId, 先取直播。
 * 进入时计一次观看, 离开后到直播结束页
 */
public class LiveUserActivity extends BaseFormActivity implements View.OnClickListener,
        UserItemView.OnUserClickListener {

    private Live live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_live_user);
        findViewById(R.id.live_user_exit).setOnClickListener(this);
        BaseApplication.getInstance().setInLiveMode(true);
        Bundle bundle = getIntent().getBundleExtra("liveBundle");
        // Falls back to loading by id when the bundle, or its liveInfo entry, is missing. A
        // present entry must be a Live for the cast to work.
        if (bundle != null && bundle.getSerializable("liveInfo") != null) {
            showLive((Live) bundle.getSerializable("liveInfo"));
        } else {
            // A missing liveId extra puts null into the request params.
            loadLive(getIntent().getStringExtra("liveId"));
        }
    }

    private void loadLive(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        ApiClient.request(ApiUrls.liveBaseUrl, params, new ResponseCallback<AbsResponse<Live>>() {
            @Override
            public void onResponse(AbsResponse<Live> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    showLive(response.getData());
                } else {
                    // For a non-null response that did not succeed, the server header's
                    // description is shown; a null response uses the generic error string. Either
                    // way the page closes.
                    ToastUtil.show(LiveUserActivity.this, response == null ? getString(R.string.live_user_error) : response.getHeader().getDescription());
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(LiveUserActivity.this, R.string.live_user_error);
                finish();
            }
        });
    }

    private void showLive(Live live) {
        // Stored before the views are filled, so the exit button works from this point on.
        this.live = live;
        ViewHelper.loadImageFromContext(this, (ImageView) findViewById(R.id.live_user_cover), live.getCoverUrl());
        User publisher = live.getPublisher();
        // Without a publisher, the avatar and name keep their layout defaults, but the cover and
        // title are still set.
        if (publisher != null) {
            ViewHelper.loadAvatar(this, (ImageView) findViewById(R.id.live_user_avatar), publisher.getAvatarThubmnail(),
                    publisher.getGender(), publisher.getVerifiedStatus());
            ((TextView) findViewById(R.id.live_user_name)).setText(publisher.getNickName());
        }
        ((TextView) findViewById(R.id.live_user_title)).setText(live.getTitle());
        Map<String, String> params = new HashMap<>();
        params.put("liveId", String.valueOf(live.getLiveId()));
        // Reports one view for this live. The response and any error are ignored, so a failed
        // count does not affect watching.
        ApiClient.post(ApiUrls.countWatchPeopleUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // live is null until showLive runs, so an exit tap before then does nothing.
        if (v.getId() == R.id.live_user_exit && live != null) {
            Intent intent = new Intent(this, LiveUserExitActivity.class);
            intent.putExtra("live", live);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().setInLiveMode(false);
        super.onDestroy();
    }

    @Override
    public void onUserClick(View view, User user) {
    }
}
