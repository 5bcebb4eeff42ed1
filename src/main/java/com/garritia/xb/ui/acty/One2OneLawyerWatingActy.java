/*
 * Shows an incoming one-to-one call and lets the callee accept or reject it. onCreate reads the
 * call from intent extras. A non-zero CallId marks a call from the call SDK. An hdMessage whose
 * JSON content parses supplies the caller's nickname and a room id. Accept hands whichever id is
 * set to CallActy, and both buttons close the screen. Subclasses change only the tip, through
 * getTip.
 */
package com.garritia.xb.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.websocket.HDChildMessage;
import com.garritia.xb.bean.websocket.HDMessage;
import com.garritia.xb.ui.BaseApplication;
import com.tencent.callsdk.ILVCallManager;

/**
 * 一对一来电(用户呼叫律师): 显示呼叫方, 接听或拒绝。来电来自通话SDK(HostId、CallId、CallType)
 * 或长连接的直连请求(hdMessage)
 */
public class One2OneLawyerWatingActy extends Activity implements View.OnClickListener {

    protected int callId;
    protected String hostId;
    protected HDMessage hdMessage;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_one2one_incoming);
        hostId = getIntent().getStringExtra("HostId");
        callId = getIntent().getIntExtra("CallId", 0);
        hdMessage = (HDMessage) getIntent().getSerializableExtra("hdMessage");
        // The host id is shown unless the message content parses; in that case the nickname
        // replaces it.
        String caller = hostId;
        if (hdMessage != null && !TextUtils.isEmpty(hdMessage.getContent())) {
            HDChildMessage child = JsonUtils.fromJson(hdMessage.getContent(), HDChildMessage.class);
            if (child != null) {
                caller = child.getNickName();
                roomId = child.getRoomId();
            }
        }
        ((TextView) findViewById(R.id.incoming_name)).setText(caller);
        ((TextView) findViewById(R.id.incoming_tip)).setText(getTip());
        findViewById(R.id.incoming_accept).setOnClickListener(this);
        findViewById(R.id.incoming_reject).setOnClickListener(this);
    }

    protected int getTip() {
        return R.string.incoming_call_tip;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.incoming_accept) {
            if (callId != 0) {
                ILVCallManager.getInstance().acceptCall(callId);
            }
            // In-call mode is turned on only for SDK calls. A direct request with callId 0 clears
            // it.
            BaseApplication.getInstance().setInCallMode(callId != 0);
            // 接听后进入通话页: 通话SDK的来电, 或直连请求里的房间
            int room = callId != 0 ? callId : roomId;
            // With neither id set, e.g. callId 0 and no parsable message, no call screen opens and
            // this screen just closes.
            if (room != 0) {
                Intent intent = new Intent(this, CallActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", room);
                // CallType defaults to 2 when the extra is absent.
                intent.putExtra("CallType", getIntent().getIntExtra("CallType", 2));
                // Tells CallActy whether this screen is the call-back subclass.
                intent.putExtra("isCallBack", this instanceof One2OneCallBackUserActy);
                intent.putExtra("hdMessage", hdMessage);
                startActivity(intent);
            }
        } else {
            if (callId != 0) {
                ILVCallManager.getInstance().rejectCall(callId);
            }
            BaseApplication.getInstance().setInCallMode(false);
        }
        finish();
    }
}
