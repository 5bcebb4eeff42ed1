/*
 * Runs one one-to-one call through the call SDK and keeps a server-side bill in step with it.
 * initView picks the direction. With no CallId it dials CallNumber and creates a bill; otherwise
 * it treats the call as already answered and starts timing at once. For an outgoing call the bill
 * is started once both a bill id and a start time exist, whichever of createBill's response and
 * onCallEstablish comes second. onCallEnd closes the bill, uploads the duration and leaves in-call
 * mode.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Bill;
import com.garritia.xb.bean.CallCustomizeInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.websocket.HDMessage;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.CallDurationUtils;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

import java.util.HashMap;
import java.util.Map;

/**
 * 一对一直连的通话页。extras: HostId、CallId、CallType、CallNumber(对方的通话号)、isCallBack、
 * one_to_one_msg(Bundle: user, 回拨时另有 call_user)。显示对方, 左上角挂断
 * CallId 为 0 时由本页通过通话SDK呼叫 CallNumber, 否则是已接听的来电(hdMessage 带着订单号)。
 * 呼叫方生成本次通话的订单并经长连接告诉对方, 接通后订单开始计时; 挂断时结束订单, 记下通话时长(秒)
 * 并上传, 没传成的下次启动时补传
 */
public class CallActy extends BaseActivity implements ILVCallListener {

    /**
     * The SDK call id comes from the intent for an incoming call, or from makeCall's return value
     * for an outgoing one; callbacks carrying any other id are ignored.
     */
    private int callId;
    private boolean outgoing;
    private User other;
    /**
     * Holds the elapsedRealtime of the moment the call was established; 0 means not yet connected,
     * which makes the duration 0 and keeps createBill's response from starting the bill.
     */
    private long startTime;
    /**
     * Filled from hdMessage for an incoming call or from createBill's response for an outgoing
     * one; 0 means no bill, so onCallEnd neither closes nor uploads anything.
     */
    private long billId;
    private TextView statusView;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_call;
    }

    @Override
    protected void initView() {
        Bundle msg = getIntent().getBundleExtra("one_to_one_msg");
        User user = msg == null ? null : (User) msg.getSerializable("user");
        // 售后呼叫时 user 是自己, call_user 是对方
        if (msg != null && msg.getSerializable("call_user") != null) {
            user = (User) msg.getSerializable("call_user");
        }
        other = user;
        initTitleBar(R.id.call_bar, R.drawable.back_icon, 0, user == null ? "" : user.getNickName());
        statusView = (TextView) findViewById(R.id.call_status);
        findViewById(R.id.call_hang_up).setOnClickListener(this);
        // In-call mode is switched on before the call starts and is switched off only in
        // onCallEnd.
        BaseApplication.getInstance().setInCallMode(true);
        // The listener is registered before dialing and removed in onDestroy.
        ILVCallManager.getInstance().addCallListener(this);
        callId = getIntent().getIntExtra("CallId", 0);
        HDMessage hdMessage = (HDMessage) getIntent().getSerializableExtra("hdMessage");
        billId = hdMessage == null ? 0 : hdMessage.getBillId();
        if (callId == 0) {
            outgoing = true;
            statusView.setText(R.string.call_dialing);
            // CallType falls back to 2 when absent; the returned id becomes the callId that all
            // later callbacks are matched against.
            callId = ILVCallManager.getInstance().makeCall(getIntent().getStringExtra("CallNumber"), getIntent().getIntExtra("CallType", 2));
            // The bill request runs while the call is ringing, so its response may arrive before
            // or after onCallEstablish.
            createBill();
        } else {
            // An answered incoming call is timed from here, but since outgoing is false no bill is
            // started on this side.
            onCallEstablish(callId);
        }
    }

    /**
     * 呼叫方生成本次通话的订单, 再经长连接把直连请求(订单号、房间)发给对方
     */
    private void createBill() {
        if (other != null) {
            String afterSale = getIntent().getStringExtra("isAfterSale");
            // isAfterSale carries JSON; afterSale is sent as 1 only when that JSON parses with
            // isAfterSale equal to 1, and a missing extra gives 0.
            CallCustomizeInfo info = TextUtils.isEmpty(afterSale) ? null : JsonUtils.fromJson(afterSale, CallCustomizeInfo.class);
            Map<String, String> params = new HashMap<>();
            params.put("senderUid", String.valueOf(UserManager.getInstance().getUserId()));
            params.put("receiverUid", String.valueOf(other.getuId()));
            params.put("afterSale", info != null && info.getIsAfterSale() == 1 ? "1" : "0");
            ApiClient.post(ApiUrls.createBillUrl, params, new ResponseCallback<AbsResponse<Bill>>() {
                @Override
                public void onResponse(AbsResponse<Bill> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        billId = response.getData().getBillId();
                        try {
                            // The bill id is cast to int for the message, and the isCallBack extra
                            // is sent as 1 for true or 0 for false.
                            AppHelper.sendHdMessage((int) billId, getIntent().getBooleanExtra("isCallBack", false) ? 1 : 0,
                                    UserManager.getInstance().getUser(), other, 0, callId, true);
                        } catch (WebsocketNotConnectedException e) {
                            // 长连接断开时对方只收到通话SDK的来电
                        }
                        // If the call connected before this response arrived, onCallEstablish saw
                        // billId 0 and skipped startBill, so it is started here instead.
                        if (startTime != 0) {
                            startBill();
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    @Override
    public void onCallEstablish(int id) {
        // The call manager is shared, so events for other calls are ignored.
        if (id != callId) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        statusView.setText(R.string.call_talking);
        // Only the caller starts the bill; if the createBill response is still pending, billId is
        // 0 and the response handler starts the bill later.
        if (outgoing && billId != 0) {
            startBill();
        }
    }

    /**
     * 对方接听: 订单开始计时
     */
    private void startBill() {
        Map<String, String> params = new HashMap<>();
        params.put("billId", String.valueOf(billId));
        ApiClient.post(ApiUrls.updateBillWhenStartUrl, params, new ResponseCallback<AbsResponse<Bill>>() {
            @Override
            public void onResponse(AbsResponse<Bill> response) {
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    public void onCallEnd(int id, int endResult, String endInfo) {
        if (id != callId) {
            return;
        }
        // Whole seconds since establish, truncated: 4.9 s of talk gives 4, and a call that never
        // connected gives 0.
        int duration = startTime == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (billId != 0) {
            // The close URL is formatted with the bill id and the user's own id; the server's
            // answer is not checked.
            ApiClient.post(String.format(ApiUrls.userCloseConnectUrl, billId, UserManager.getInstance().getUserId()),
                    new HashMap<String, String>(), new ResponseCallback<AbsResponse<Bill>>() {
                        @Override
                        public void onResponse(AbsResponse<Bill> response) {
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });
            uploadDuration(duration, billId);
        }
        // Runs on every end of the matching call, whether or not a bill existed.
        BaseApplication.getInstance().setInCallMode(false);
        finish();
    }

    /**
     * 上传通话时长; 先记下, 上传成功后清掉
     */
    private void uploadDuration(int duration, long billId) {
        // The pair is saved before the request, so a failed upload leaves it stored for a later
        // retry; a success overwrites both values with empty strings.
        CallDurationUtils.saveCallDuration(String.valueOf(duration), String.valueOf(billId));
        Map<String, String> params = new HashMap<>();
        params.put("billId", String.valueOf(billId));
        // A duration of 0 is sent as 1, so a call that never connected still reports one second,
        // while the saved copy keeps the real 0.
        params.put("appDuration", String.valueOf(duration == 0 ? 1 : duration));
        ApiClient.put(ApiUrls.callDurationUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    CallDurationUtils.saveCallDuration("", "");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 挂断: 左上角或挂断按钮
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_left || v.getId() == R.id.call_hang_up) {
            // A nonzero result from endCall makes the page run onCallEnd itself; with 0 the page
            // waits for the SDK's onCallEnd callback.
            if (ILVCallManager.getInstance().endCall(callId) != 0) {
                onCallEnd(callId, 0, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ILVCallManager.getInstance().removeCallListener(this);
        super.onDestroy();
    }
}
