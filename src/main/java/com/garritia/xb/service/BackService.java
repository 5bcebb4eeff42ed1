/*
 * Keeps one WebSocket connection to the chat server for the signed-in user. It sends signed
 * SocketMessage frames and turns incoming frames into EventBus events or started activities.
 * onStartCommand runs connect() on a ConnectThread. connect() builds a client, installs it in the
 * static socketClient, closes the one it replaced and re-posts a heartbeat runnable on the
 * main-thread handler. Callbacks from a client that is no longer socketClient are ignored, so only
 * the current client reconnects. A server close frame or a zero user id makes the heartbeat close
 * the connection, and AppConstants.socketState records the last outcome.
 */
package com.garritia.xb.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.websocket.HDMessage;
import com.garritia.xb.bean.websocket.SocketMessage;
import com.garritia.xb.bean.websocket.UserMessage;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.One2OneCallBackUserActy;
import com.garritia.xb.ui.acty.One2OneLawyerWatingActy;
import com.garritia.xb.utils.AppHelper;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

public class BackService extends Service {
    /**
     * Shared by every client's callbacks: each reconnect from onClose or onError adds one and
     * onOpen resets it to 0. With the <= 3 test, at most four reconnects follow in a row, at
     * counts 0, 1, 2 and 3.
     */
    private static volatile int reconnectCount = 0;
    private ActivityManager activityManager;
    /**
     * Static so the static sendMessage can reach it; it always names the newest client from
     * connect(), which the callbacks compare against to tell that they are stale.
     */
    public static org.java_websocket.client.WebSocketClient socketClient;
    /**
     * Push token set in initPushId; it is sent as the message token and fed into every message
     * signature.
     */
    public static String pushId;
    private String logTag = "webService";
    /**
     * Written on the socket thread when the server sends a type 2 frame and read by the heartbeat
     * on the main thread, hence volatile; onStartCommand clears it.
     */
    private volatile boolean sessionClosed = false;
    /**
     * Time in milliseconds of the last heartbeat tick that passed the 10 second test.
     */
    private long lastHeartbeatTime = 0;
    EventBus eventBus;

    /**
     * Created while the service is built on the main thread, so the heartbeat and any connect() it
     * triggers run there.
     */
    private Handler handler = new Handler();

    /**
     * Re-arms itself every 10 seconds. With a closed session or user id 0 it closes the client but
     * keeps ticking. Otherwise it sends an empty type 0 frame once 10 s have passed since the last
     * one; for example, a last send at 50000 ms and now 60000 ms sends.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (sessionClosed || UserManager.getInstance().getUserId() == 0) {
                if (socketClient != null) {
                    toggleConnection(0);
                }
            } else if (!sessionClosed) {
                Log.e(logTag, "上一次发送时间" + lastHeartbeatTime);
                if (System.currentTimeMillis() - lastHeartbeatTime >= 10*1000) {
                    Log.e(logTag, "当前时间" + System.currentTimeMillis());
                    Log.e(logTag, "发送心跳");
                    if (socketClient != null) {
                        try {
                            sendMessage(null, 0);
                        } catch (WebsocketNotConnectedException exception) {
                            exception.printStackTrace();
                            toggleConnection(1);
                        }
                    }
                    // Updated even when no client exists, so the next attempt waits another 10
                    // seconds.
                    lastHeartbeatTime = System.currentTimeMillis();
                }
            }
            handler.postDelayed(this, 10*1000);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        initPushId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped first so the heartbeat cannot reopen the connection after the service is gone.
        handler.removeCallbacks(heartbeatRunnable);
        if (socketClient != null) {
            // close() uses the normal code 1000, so this client's onClose does not reconnect.
            toggleConnection(0);
            // a client still connecting closes itself on open
            socketClient = null;
        }
        eventBus.unregister(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips a new connection while the recorded state is 10000, which is set on open and on
        // each handled frame; START_STICKY asks the system to recreate the service after it is
        // killed.
        if (AppConstants.socketState != 10000) {
            new ConnectThread().start();
            sessionClosed = false;
        }
        return START_STICKY;
    }
    /**
     * Empty subscriber; the greenrobot EventBus used here rejects register() for a class without
     * an onEvent method.
     */
    public void onEvent(BaseEvent baseEvent) {
    }

    /**
     * 发送消息
     *
     * @param obj         需要发送的消息体
     * @param messageType 消息类型
     */
    public static void sendMessage(Object obj, int messageType) {
        // Heartbeats and other untyped frames keep receiver 0 and empty content, but still get a
        // time, a signature and a token.
        int receiveUid = 0;
        String msg = "";
        if (socketClient != null) {
            switch (messageType) {
                case 1:  //用户聊天消息
                    // obj must match the type, a UserMessage for 1 and an HDMessage for 4, or the
                    // cast throws ClassCastException.
                    receiveUid = ((UserMessage) obj).getToUid();
                    msg = JsonUtils.toJson((UserMessage) obj);
                    break;
                case 4:  //DH请求信息
                    receiveUid = ((HDMessage)obj).getReceiveUid();
                    msg = JsonUtils.toJson((HDMessage) obj);
                    break;
                default:  //心跳等其它类型不带消息内容
                    break;

            }
            // Seconds since the epoch; the frame expires 30 s later, so one sent at 1000 expires
            // at 1030.
            int messageSendTime = (int) (System.currentTimeMillis() / 1000);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageType(messageType);
            socketMessage.setMessageSendTime(messageSendTime);
            socketMessage.setMessageExpireTime(messageSendTime + 30);
            socketMessage.setMessageSenderUid((int) UserManager.getInstance().getUserId());
            socketMessage.setMessageReceiverUid(receiveUid);
            // The signature covers content, send time, type, push token and receiver, so it must
            // be built from the same values that are sent.
            socketMessage.setMessageSign(AppHelper.signMessage(msg, messageSendTime, messageType, pushId, receiveUid));
            socketMessage.setMessageContent(msg);
            // Integer.parseInt throws NumberFormatException if the app number is not numeric.
            socketMessage.setMessageAppNo(Integer.parseInt(ProfessionUtils.getAppNo()));
            socketMessage.setMessageToken(pushId);
            // Throws WebsocketNotConnectedException when the client is not open; only the
            // heartbeat catches it.
            socketClient.send(JsonUtils.toJson(socketMessage));
        }
    }

    /**
     * 连接服务器
     */
    private void connect() {
        Log.e(logTag, "启动服务");
        URI uri = null;
        org.java_websocket.client.WebSocketClient client = null;
        try {
            // A malformed URI is caught below and leaves client null, so no client is swapped, but
            // the heartbeat is still re-posted.
            uri = new URI(ApiUrls.atServer("ws://socket.example:8079/ws"));
            client = new org.java_websocket.client.WebSocketClient(uri, new Draft_6455(), AppConstants.getHeaders()) {
                @Override
                public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
                    // a client that a later start has replaced is closed as soon as it opens
                    if (this != socketClient) {
                        close();
                        return;
                    }
                    Log.e(logTag, "socket连接成功");
                    // A successful open restores the full reconnect allowance.
                    reconnectCount = 0;
                    AppConstants.socketState = 10000;
                }

                @Override
                public void onMessage(String text) {
                    // Each frame is a SocketMessage whose content is itself JSON, decoded
                    // according to messageType.
                    SocketMessage socketMessage = JsonUtils.fromJson(text, SocketMessage.class);
                    assert socketMessage != null;
                    switch (socketMessage.getMessageType()) {
                        case 1:  //用户聊天信息
                            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            assert activityManager != null;
                            // Chat content is forwarded as event 60 only while the front task's
                            // top activity is CallActy; otherwise it is dropped.
                            if(activityManager.getRunningTasks(1).get(0).topActivity.getShortClassName().equals(".ui.acty.CallActy"))
                                EventBus.getDefault().post(new BaseEvent(60, socketMessage.getMessageContent()));
                            break;
                        case 4:    //直连请求信息
                            HDMessage hdMessage = JsonUtils.fromJson(socketMessage.getMessageContent(), HDMessage.class);
                            if (hdMessage != null) {
                                // Types 0, 1, 3 and 4 are dropped during call or live mode or with
                                // no network; the return also skips the log and the socketState
                                // update.
                                if ((hdMessage.getType() == 0 || hdMessage.getType() == 3 || hdMessage.getType() == 4 || hdMessage.getType() == 1) && (BaseApplication.getInstance().inCallMode || BaseApplication.getInstance().inLiveMode || !NetworkUtils.isNetworkAvailable(BackService.this))) {
                                    return;
                                }
                                switch (hdMessage.getType()) {
                                    case 0:
                                        // callBack 0 opens the waiting screen and 1 the call-back
                                        // screen; other values do nothing.
                                        if (hdMessage.getCallBack() == 0) {
                                            Intent intent = new Intent(BackService.this, One2OneLawyerWatingActy.class);
                                            intent.putExtra("hdMessage", hdMessage);
                                            // Required to start an activity from a Service
                                            // context.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else if (hdMessage.getCallBack() == 1) {
                                            Intent intent = new Intent(BackService.this, One2OneCallBackUserActy.class);
                                            intent.putExtra("hdMessage", hdMessage);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                        break;
                                    // Types 3, 6 and 7 pass their raw content on as events 58, 57
                                    // and 59; types 1 and 4 that get past the filter do nothing
                                    // here.
                                    case 3:
                                        EventBus.getDefault().post(new BaseEvent(58, socketMessage.getMessageContent()));
                                        break;
                                    case 6:
                                        EventBus.getDefault().post(new BaseEvent(57, socketMessage.getMessageContent()));
                                        break;
                                    case 7:
                                        EventBus.getDefault().post(new BaseEvent(59, socketMessage.getMessageContent()));
                                        break;
                                }
                            }
                            Log.e(logTag, "接到直联申请" + text);
                            break;
                        case 2:   //服务器会话关闭
                            // sessionClosed makes the next heartbeat close the client, and the
                            // return keeps socketState at 10001 instead of the 10000 set below.
                            EventBus.getDefault().post(new BaseEvent(55, socketMessage.getMessageContent()));
                            sessionClosed = true;
                            Log.e(logTag, "onMessage() returned: " + text);
                            AppConstants.socketState = 10001;
                            return;
                    }
                    Log.e(logTag, "onMessage() returned: " + text);
                    // Any other frame, including unknown types, marks the state as 10000.
                    AppConstants.socketState = 10000;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // A replaced client closed by connect() lands here and must not start another
                    // reconnect.
                    if (this != socketClient) {
                        return;
                    }
                    // Code 1000 is a normal close, such as from toggleConnection(0), and is not
                    // retried.
                    if (code != 1000 && reconnectCount <= 3) {
                        reconnectCount += 1;
                        connect();
                    }
                    Log.e(logTag, "onClose() returned: " + reason + "code=" + code);
                    AppConstants.socketState = 10001;
                }

                @Override
                public void onError(Exception exception) {
                    Log.e(logTag, "onError() returned: " + exception);
                    if (this != socketClient) {
                        return;
                    }
                    // Unlike onClose, errors retry whatever their cause, within the same
                    // allowance.
                    if (reconnectCount <= 3) {
                        reconnectCount += 1;
                        connect();
                    }
                    AppConstants.socketState = 10002;
                }
            };
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (client != null) {
            // the client this one replaces is closed; one still connecting closes itself on open
            org.java_websocket.client.WebSocketClient replaced = socketClient;
            // Set before the old client is closed, so the old client's onClose sees itself as
            // stale, and before connect(), so the new client's onOpen passes its check.
            socketClient = client;
            if (replaced != null) {
                replaced.close();
            }
            // Does not block; the library runs the handshake on its own thread and reports through
            // the callbacks above.
            client.connect();
        }
        // Removing first keeps a single heartbeat chain however often connect() runs.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 200);
    }

    private void initPushId(){
        // A pushType matching none of the four leaves pushId unchanged, and a null pushType makes
        // the string switch throw NullPointerException.
        switch(BaseApplication.pushType){
            case "0": //友盟
                pushId = BaseApplication.getInstance().getPushAgent().getRegistrationId();
                break;
            case "1":  //华为
                pushId = BaseApplication.getInstance().getHuaweiToken();
                break;
            case "2": //魅族
                pushId = PushManager.getPushId(BaseApplication.getInstance().getAppContext());
                break;
            case "3": //小米
                pushId = MiPushClient.getRegId(BaseApplication.getInstance().getAppContext());
                break;
        }
    }

    /**
     * 长连接开始和关闭
     *
     * @param status 0关闭长连接  1开启长连接
     */
    public void toggleConnection(int status) {
        // Any status other than 1 closes; exceptions, such as a null socketClient, are printed and
        // swallowed.
        try {
            if (status == 1) {
                connect();
            } else {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by onStartCommand so that the first connect() runs off the main thread.
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            connect();
        }
    }


}
