/*
 * Fetches one page of a lawyer's tags and comments and hands it to TagCommentView, passing the
 * caller's refresh flag back unchanged along with the server's next pageTime.
 */
package com.garritia.xb.ui.acty.userinfo.tagcomment;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.UserInfoTagAndComment;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class TagCommentPresenter extends BasePresenter {
    private TagCommentView view;
    private Activity activity;

    public TagCommentPresenter(TagCommentView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * uId is both formatted into the URL and sent as the lawyerId parameter, alongside pageNum and
     * pageTime.
     */
    public void loadTagComments(final boolean refresh, long uId, int pageNumV, long pageTimeV) {
        Map<String, String> params = new HashMap<>();
        params.put("lawyerId", uId + "");
        params.put("pageNum", pageNumV + "");
        params.put("pageTime", pageTimeV + "");
        ApiClient.get(String.format(ApiUrls.lawyerCommentTagByIdUrl, uId), params, new ResponseCallback<AbsResponse<UserInfoTagAndComment>>() {
            @Override
            public void onResponse(AbsResponse<UserInfoTagAndComment> response) {
                // A failed or empty response produces no callback at all; only a request error
                // reaches view.onError.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.onTagCommentLoaded(response.getData().getPageTime(), refresh, response.getData());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The message comes from the exception and may be null.
                view.onError(e.getMessage());
            }
        });
    }
}
