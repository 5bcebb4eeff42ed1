/*
 * Sends the host's summary of a live session to the server and reports the outcome to a
 * LiveOpinionView. submitOpinion posts the live id and the summary text. The callback forwards
 * success or failure to the view unless detach has already cleared it, so the screen calls detach
 * when it closes to stop late replies reaching it.
 */
package com.garritia.xb.ui.acty.ilive.presenter;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Live;
import com.garritia.xb.ui.acty.ilive.presenter.view.LiveOpinionView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播提交直播内容总结; 界面关闭后(detach)不再回调
 */
public class LiveOpinionPresenter extends BasePresenter {

    private Activity activity;
    private LiveOpinionView view;

    public LiveOpinionPresenter(Activity activity, LiveOpinionView view) {
        this.activity = activity;
        this.view = view;
    }

    public void submitOpinion(Live live, String summary) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", String.valueOf(live.getLiveId()));
        params.put("summary", summary);
        ApiClient.post(ApiUrls.liveSummaryUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (view == null) {
                    return;
                }
                // A null response counts as a failure, the same as a reply whose success flag is
                // false.
                if (response != null && response.isSuccess()) {
                    view.onSubmitSuccess();
                } else {
                    view.onSubmitFailure();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (view != null) {
                    view.onSubmitFailure();
                }
            }
        });
    }

    /**
     * A request already in flight still completes, but both of its callbacks then find view null
     * and do nothing.
     */
    public void detach() {
        view = null;
        activity = null;
    }
}
