/*
 * Requests a user's role and reports the result to a UserRemarkView. A successful reply with data
 * calls onRequestSucceeded with that data and the same User. A network error calls
 * onRequestFailed. A null or unsuccessful reply calls neither. notifyDone just forwards to the
 * view's onDone.
 */
package com.garritia.xb.ui.acty.login;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class UserRemarkPresenter extends BasePresenter {

    UserRemarkView view;
    private final int maxRetry = 2;
    private int retryCount = 0;

    public UserRemarkPresenter(UserRemarkView view) {
        this.view = view;
    }

    public void notifyDone() {
        view.onDone();
    }

    public void getUserRole(final User user){

            final Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getuId()));
            // The user id is used twice, once formatted into the URL and once as the "userId"
            // parameter.
            ApiClient.request(String.format(ApiUrls.userRoleUrl, user.getuId()), params, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onResponse(AbsResponse<String> response) {
                    if (response == null) {
                        return;
                    }

                    if (response.isSuccess() && response.getData() != null) {
                        view.onRequestSucceeded(response.getData(), user);

                    }

                }

                @Override
                public void onError(Request request, Exception e) {
                        view.onRequestFailed(user);
                }
            });
    }
}
