/*
 * Drives the phone-number change for a ModifyPhoneView. sendVerifyCode asks the server to send a
 * code to the new number; on success it starts the countdown kept in UserManager and tells the
 * view to show it. modifyPhone then posts the code and device details to the current user's update
 * URL. On success the cached User gets the new number, is stored back and is handed to the view.
 * Every failure ends in a toast, using the server's description when a header is present.
 */
package com.garritia.xb.ui.acty.modifyphone.presenter;

import android.content.Context;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.acty.modifyphone.view.ModifyPhoneView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改绑定手机: 向新手机号发验证码, 校验后换绑
 */
public class ModifyPhonePresenter extends BasePresenter {

    private final ModifyPhoneView view;

    public ModifyPhonePresenter(ModifyPhoneView view) {
        this.view = view;
    }

    /**
     * context is used only to load the fallback error string.
     */
    public void sendVerifyCode(String phoneNum, final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        // 新手机号不能已被注册
        map.put("condition", "2");
        ApiClient.get(ApiUrls.verifyCodeUrl, map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    UserManager.getInstance().startVerifyCountdown();
                    view.showVerifyCountdown();
                } else {
                    // Falls back to the local error string when there is no response or no header.
                    view.showToast(response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : context.getString(R.string.get_vercode_error));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showToast(context.getString(R.string.get_vercode_error));
            }
        });
    }

    public void modifyPhone(final String phoneNum, Context context, String veriCode, String systerm, String deviceToken,
                            String deviceModel, String systemVersion, String appVersion, String manufacturers) {
        // The User read here is the same object that the callback changes and writes back through
        // setUser.
        final User user = UserManager.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        map.put("veriCode", veriCode);
        map.put("systerm", systerm);
        map.put("deviceToken", deviceToken);
        map.put("deviceModel", deviceModel);
        map.put("systemVersion", systemVersion);
        map.put("appVersion", appVersion);
        map.put("manufacturers", manufacturers);
        // The user's id is formatted into the update URL; the phone number, code and device fields
        // travel as parameters.
        ApiClient.post(String.format(ApiUrls.updatePhoneNumberUrl, user.getuId()), map, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess()) {
                    // Only the phone number is changed locally; any User data in the reply is not
                    // used.
                    user.setPhoneNumber(phoneNum);
                    UserManager.getInstance().setUser(user);
                    view.showToast("手机号修改成功");
                    view.returnPhoneNum(phoneNum);
                } else {
                    view.showToast(response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : "手机号修改失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showToast("手机号修改失败");
            }
        });
    }
}
