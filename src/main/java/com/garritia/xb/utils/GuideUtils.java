/*
 * Asks the server for a customer-service user and opens a chat with the first one returned, or
 * sends the user to login when nobody is signed in. The request carries the current user's id, the
 * guide type and the source, plus the related lawyer's id and name when one is given. A failed
 * request, a failed reply and an empty list all show the same no-service toast.
 */
package com.garritia.xb.utils;

import android.app.Activity;
import android.content.Intent;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找指导(客服): 向服务器要一位客服, 打开与他的会话。未登录时先登录
 */
public class GuideUtils {

    /**
     * @param type       指导类型
     * @param source     从哪里发起(10 我的/列表, 11 首页咨询)
     * @param lawyerId   相关的律师, 没有为 0
     * @param lawyerName 相关律师的昵称
     */
    public static void showGuide(final Activity activity, String type, int source, long lawyerId, String lawyerName) {
        final User user = UserManager.getInstance().getUser();
        // Without a signed-in user there is no sender id, so the login screen opens and no request
        // is made.
        if (user == null) {
            activity.startActivity(new Intent(activity, LoginActy.class));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uId", String.valueOf(user.getuId()));
        params.put("type", type);
        params.put("source", String.valueOf(source));
        // Lawyer fields are sent only for a non-zero id, since zero means there is no related
        // lawyer.
        if (lawyerId != 0) {
            params.put("lawyerId", String.valueOf(lawyerId));
            params.put("lawyerName", lawyerName);
        }
        ApiClient.get(ApiUrls.customerServiceListUrl, params, new ResponseCallback<AbsResponse<List<User>>>() {
            @Override
            public void onResponse(AbsResponse<List<User>> response) {
                // Only the first user of a non-empty successful list is used; a null, unsuccessful
                // or empty response falls through to the toast.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
                    String serviceUid = String.valueOf(response.getData().get(0).getuId());
                    // The service uid fills both the receiverUid and otherID extras, and all ids
                    // travel as strings.
                    Intent intent = new Intent(activity, MessageChatServiceActivity.class);
                    intent.putExtra("senderUid", String.valueOf(user.getuId()));
                    intent.putExtra("receiverUid", serviceUid);
                    intent.putExtra("otherID", serviceUid);
                    intent.putExtra("from", 1);
                    activity.startActivity(intent);
                } else {
                    ToastUtil.show(activity, R.string.guide_no_service);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error gives the user the same message as an empty service list.
                ToastUtil.show(activity, R.string.guide_no_service);
            }
        });
    }
}
