/*
 * Dialog that sets the signed-in user's online state, with the user taken from UserManager, in one
 * of two ways. The online and offline buttons post state 1 or 0. On success the caller's online
 * row shows the matching text, the caller's custom-range layout is hidden and the state is stored
 * on the cached user. Every other button adds an hourly range: the two hours are checked and
 * posted, the ranges the server returns go out in a local broadcast, and then state 2 is stored.
 * Network errors only show a toast and keep the dialog open.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.OnlineState;
import com.garritia.xb.bean.OnlineStateInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.view.UserSettingItem_Setting;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线状态: 在线、离线, 或加一个自定义在线的时段(整点, 最多三个, 选在线或离线时清空)。
 * 在线和离线直接写到我的页面的在线条目; 自定义时段以本地广播 ONLINE_STATE_SELF(str1-str3)交给我的页面
 */
public class OnlineSetDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private UserSettingItem_Setting onlineItem;
    private LinearLayout onlineSetLayout;
    private EditText startEdit;
    private EditText endEdit;

    public OnlineSetDialog(Activity activity, UserSettingItem_Setting onlineItem, LinearLayout onlineSetLayout) {
        super(activity);
        this.activity = activity;
        this.onlineItem = onlineItem;
        this.onlineSetLayout = onlineSetLayout;
        setContentView(R.layout.dialog_online_set);
        startEdit = (EditText) findViewById(R.id.online_set_start);
        endEdit = (EditText) findViewById(R.id.online_set_end);
        findViewById(R.id.online_set_online).setOnClickListener(this);
        findViewById(R.id.online_set_offline).setOnClickListener(this);
        findViewById(R.id.online_set_custom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the online and offline buttons falls to the default branch, so the
        // custom button needs no case of its own.
        switch (v.getId()) {
            case R.id.online_set_online:
                setState(1);
                break;
            case R.id.online_set_offline:
                setState(0);
                break;
            default:
                addTimeRange();
                break;
        }
    }

    private void setState(final int state) {
        long uId = UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uId);
        params.put("onlineSetState", "" + state);
        ApiClient.post(String.format(ApiUrls.setOnlineStateUrl, uId), params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                // A response that is null or not successful is ignored silently, leaving the
                // dialog open and the row text unchanged.
                if (response != null && response.isSuccess()) {
                    onlineItem.getEditTextView().setText(state == 1 ? "在线" : "离线");
                    onlineSetLayout.setVisibility(View.GONE);
                    saveState(state);
                    dismiss();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(activity, "网络开小差");
            }
        });
    }

    private void addTimeRange() {
        int start = hour(startEdit);
        int end = hour(endEdit);
        // Ranges must satisfy 0 <= start < end <= 24. 9 to 18 passes, while 18 to 9 and 0 to 25
        // fail. A start of 24 always fails because no end can exceed it and still be at most 24.
        if (start < 0 || end <= start || end > 24) {
            ToastUtil.show(activity, "请输入0-24点之间的时段");
            return;
        }
        long uId = UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uId);
        params.put("startTime", "" + start);
        params.put("endTime", "" + end);
        ApiClient.post(String.format(ApiUrls.onlineSetUrl, uId), params, new ResponseCallback<AbsResponse<OnlineStateInfo>>() {
            @Override
            public void onResponse(AbsResponse<OnlineStateInfo> response) {
                // On rejection the server's header description, when present, is shown as the
                // reason.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    if (response != null && response.getHeader() != null) {
                        ToastUtil.show(activity, response.getHeader().getDescription());
                    }
                    return;
                }
                List<OnlineState> ranges = response.getData().getOnlineSetList();
                Intent intent = new Intent("com.garritia.xb.ONLINE_STATE_SELF");
                // Only the first three returned ranges are sent, as str1 to str3; a range of 9 to
                // 18 becomes "09点-18点". With fewer ranges the later extras are simply absent.
                for (int i = 0; i < ranges.size() && i < 3; i++) {
                    intent.putExtra("str" + (i + 1), twoDigits(ranges.get(i).getStartTime()) + "点-"
                            + twoDigits(ranges.get(i).getEndTime()) + "点");
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                saveState(2);
                dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(activity, "网络开小差");
            }
        });
    }

    private void saveState(int state) {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            user.setOnlineSetState(state);
            // The changed user is handed back through setUser after its state is set, rather than
            // only being modified in place.
            UserManager.getInstance().setUser(user);
        }
    }

    private static int hour(EditText edit) {
        String text = edit.getText().toString().trim();
        // Accepts one or two digits only. Anything else, including empty text or "-1", gives -1,
        // which the range check rejects.
        return text.matches("\\d{1,2}") ? Integer.parseInt(text) : -1;
    }

    private static String twoDigits(int hour) {
        // Pads single-digit hours, so 7 becomes "07".
        return hour < 10 ? "0" + hour : "" + hour;
    }
}
