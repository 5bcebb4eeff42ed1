/*
 * Runs a host's live session. On create it marks the app as being in live mode and posts the
 * current user id and the "title" extra to the live endpoint, which returns the Live record. On
 * success the returned title is shown; any failure shows a message and closes the page. The stop
 * button passes the Live to the summary page, and onDestroy clears live mode.
 */
package com.garritia.xb.ui.acty.ilive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Live;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.adapter.UserItemView;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播的直播页: 以发布时填写的标题(title)开播, 结束后到直播内容总结页。
 * onUserClick has an empty body, so tapping a user here does nothing.
 */
public class LiveActivity extends BaseFormActivity implements View.OnClickListener,
        UserItemView.OnUserClickListener {

    private Live live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_live_host);
        findViewById(R.id.live_host_stop).setOnClickListener(this);
        // Set before the request, so live mode is on even when the page then closes on an error.
        // onDestroy is the only place here that switches it off.
        BaseApplication.getInstance().setInLiveMode(true);
        Map<String, String> params = new HashMap<>();
        params.put("publisherId", String.valueOf(UserManager.getInstance().getUserId()));
        params.put("title", getIntent().getStringExtra("title"));
        ApiClient.post(ApiUrls.liveUrl, params, new ResponseCallback<AbsResponse<Live>>() {
            @Override
            public void onResponse(AbsResponse<Live> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    live = response.getData();
                    ((TextView) findViewById(R.id.live_host_title)).setText(live.getTitle());
                } else {
                    // For a non-null response that did not succeed, the server header's
                    // description is shown; a null response falls back to the generic error
                    // string.
                    ToastUtil.show(LiveActivity.this, response == null ? getString(R.string.live_user_error) : response.getHeader().getDescription());
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(LiveActivity.this, R.string.live_user_error);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignored until the server has returned the Live, so tapping stop while the request is
        // pending does nothing.
        if (v.getId() == R.id.live_host_stop && live != null) {
            Intent intent = new Intent(this, LiveOpinionActivity.class);
            intent.putExtra("live", live);
            startActivity(intent);
            // Finishing leads to onDestroy, which clears live mode.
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
