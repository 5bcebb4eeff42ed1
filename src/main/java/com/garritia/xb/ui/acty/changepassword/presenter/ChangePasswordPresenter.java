/*
 * Runs the change-password requests for a ChangePasswordView and reports back through it.
 * getVerifyCode asks for a code and starts UserManager's countdown on success. changePassword
 * posts the old and new passwords with device details to the signed-in user's update URL. On
 * success it saves the new password into the stored user. Each failure ends in showError.
 */
package com.garritia.xb.ui.acty.changepassword.presenter;

import android.content.Context;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.changepassword.view.ChangePasswordView;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码: 向绑定的手机发验证码, 用原密码换新密码
 */
public class ChangePasswordPresenter extends BasePresenter {

    private final ChangePasswordView view;

    public ChangePasswordPresenter(ChangePasswordView view) {
        this.view = view;
    }

    /**
     * context is used only to build error strings.
     */
    public void getVerifyCode(String phoneNum, final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        ApiClient.get(ApiUrls.verifyCodeUrl, map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    UserManager.getInstance().startVerifyCountdown();
                    view.onVerifyCodeSent();
                } else {
                    // A failed response with a header passes its description even when it is
                    // empty. Only a missing response or header uses the local error text.
                    view.showError(response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : context.getString(R.string.get_vercode_error));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(context.getString(R.string.get_vercode_error));
            }
        });
    }

    public void changePassword(String oldPsw, final String newPsw, Context context, String systerm, String deviceToken,
                               String deviceModel, String systemVersion, String appVersion, String manufacturers) {
        // Needs a signed-in user: its uId fills the URL, and the same object is updated on
        // success.
        final User user = UserManager.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPsw);
        map.put("newPassword", newPsw);
        map.put("systerm", systerm);
        map.put("deviceToken", deviceToken);
        map.put("deviceModel", deviceModel);
        map.put("systemVersion", systemVersion);
        map.put("appVersion", appVersion);
        map.put("manufacturers", manufacturers);
        ApiClient.post(String.format(ApiUrls.updatePasswordUrl, user.getuId()), map, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess()) {
                    // The stored user is changed only after the server accepts, then saved back so
                    // later reads see the new password.
                    user.setPassword(newPsw);
                    UserManager.getInstance().setUser(user);
                    view.onPasswordChanged();
                } else {
                    view.showError(response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : "修改密码失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError("修改密码失败");
            }
        });
    }
}
