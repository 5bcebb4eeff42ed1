/*
 * Covers the two ways a call reaches this device: a type-4 request pushed on the BackService
 * socket, and an incoming-call event raised on the call SDK's ILVCallManager. The socket tests
 * start BackService and wait until the test server sees the lawyer connected, so the pushed
 * message has a connection to go out on. The started screen is read from a shadow, built with its
 * intent, and driven through accept, reject or hang-up; the paid test then watches its bill row
 * for the uploaded duration. Every test that starts the service destroys it at its end.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.service.BackService;
import com.google.gson.JsonObject;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingNotification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming direct call, from the socket's request (to a lawyer) and from the call SDK (a client's call to a lawyer, a lawyer's call back to a client); answering opens the call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void lawyerAnswersADirectCallAndItsTimeIsUploaded() {
        // The client starts with a balance of 50.
        User client = MineScreens.account("13500000001", false, 50);
        User lawyer = MineScreens.account("13500000002", true, 0);
        // startCommand(0, 1) passes flags 0 and start id 1; the wait below expects the socket to
        // connect as the lawyer.
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> Backend.server().socket().isConnected(lawyer.getuId()));

        // the client's app: its call through the call SDK, its bill, and the request on the socket
        int callId = ILVCallManager.getInstance().makeCall(lawyer.getSigName(), 2);
        JsonObject bill = new JsonObject();
        bill.addProperty("userUid", client.getuId());
        bill.addProperty("expertUid", lawyer.getuId());
        bill.addProperty("status", 0);
        // The bill is inserted as open (status 0) with a startTime.
        bill.addProperty("startTime", System.currentTimeMillis());
        // insert fills billId on the row, which the request copies on the next lines.
        Backend.server().store.insert("bills", "billId", bill);
        JsonObject caller = new JsonObject();
        caller.addProperty("uId", client.getuId());
        caller.addProperty("nickName", client.getNickName());
        // roomId carries the SDK call id so the lawyer's side can take that same call.
        caller.addProperty("roomId", callId);
        JsonObject request = new JsonObject();
        // type 0 with callBack 0 is a direct call, not a call-back.
        request.addProperty("type", 0);
        request.addProperty("callBack", 0);
        request.add("billId", bill.get("billId"));
        // content is the caller's JSON as a string nested inside the request.
        request.addProperty("content", caller.toString());
        // Message type 4 on the socket is the call request.
        Backend.server().socket().send(lawyer.getuId(), 4, request.toString());

        Intent[] incoming = new Intent[1];
        // The ringing screen is started through the application context, so the intent is read
        // from the application's shadow rather than an activity's.
        Backend.waitFor(() -> (incoming[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(One2OneLawyerWatingActy.class.getName(), incoming[0].getComponent().getClassName());
        One2OneLawyerWatingActy waiting = Robolectric.buildActivity(One2OneLawyerWatingActy.class, incoming[0]).setup().get();
        assertEquals(client.getNickName(), ((TextView) waiting.findViewById(R.id.incoming_name)).getText().toString());
        Backend.click(waiting.findViewById(R.id.incoming_accept));

        // Accepting starts CallActy from the waiting screen, already in the in-call state.
        CallActy call = Robolectric.buildActivity(CallActy.class, MineScreens.started(waiting, CallActy.class)).setup().get();
        assertEquals("通话中", ((TextView) call.findViewById(R.id.call_status)).getText().toString());
        Backend.click(call.findViewById(R.id.call_hang_up));
        assertTrue(call.isFinishing());
        // The hang-up uploads the call time: appDuration appears and status turns to 1 on the live
        // bill row.
        Backend.waitFor(() -> bill.has("appDuration") && bill.get("status").getAsInt() == 1);
        service.destroy();
    }

    /** A chat message on the socket (type 1) leaves the socket as it was: the next call request still rings. */
    @Test
    public void aCallRequestAfterAChatMessageStillRings() {
        User client = MineScreens.account("13500000005", false, 0);
        User lawyer = MineScreens.account("13500000006", true, 0);
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> Backend.server().socket().isConnected(lawyer.getuId()));
        JsonObject chat = new JsonObject();
        // A type-0 payload sent as socket message type 1 is a chat message from the client to the
        // lawyer.
        chat.addProperty("type", 0);
        chat.addProperty("fromUid", client.getuId());
        chat.addProperty("toUid", lawyer.getuId());
        chat.addProperty("content", "在吗");
        Backend.server().socket().send(lawyer.getuId(), 1, chat.toString());
        JsonObject request = new JsonObject();
        request.addProperty("type", 0);
        request.addProperty("callBack", 0);
        // This request carries no billId and only the caller's uId, yet it must still start the
        // waiting screen.
        request.addProperty("content", "{\"uId\":" + client.getuId() + "}");
        Backend.server().socket().send(lawyer.getuId(), 4, request.toString());

        Intent[] incoming = new Intent[1];
        Backend.waitFor(() -> (incoming[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(One2OneLawyerWatingActy.class.getName(), incoming[0].getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void clientAnswersALawyersCallBackThroughTheCallSdk() {
        User lawyer = MineScreens.account("13500000003", true, 0);
        MineScreens.account("13500000004", false, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // MainActy is the activity that starts the ringing screen when the SDK reports the
        // incoming call.
        MainActy main = Robolectric.buildActivity(MainActy.class).setup().get();

        // the lawyer's app calls the client back through the call SDK
        int callId = ILVCallManager.getInstance().makeCall("xb_client", 2);
        // The notification's second argument chooses the screen: the call-back marker here rings
        // One2OneCallBackUserActy, while the non-call-back marker in the last test rings
        // One2OneLawyerWatingActy.
        ILVCallManager.getInstance().incomingCall(callId, 2, new ILVIncomingNotification("xb_" + lawyer.getuId(), "回拨", ""));
        One2OneCallBackUserActy ringing = Robolectric.buildActivity(One2OneCallBackUserActy.class,
                MineScreens.started(main, One2OneCallBackUserActy.class)).setup().get();
        // The ringing screen shows the SDK sender id, not a nickname.
        assertEquals("xb_" + lawyer.getuId(), ((TextView) ringing.findViewById(R.id.incoming_name)).getText().toString());
        Backend.click(ringing.findViewById(R.id.incoming_accept));

        Intent answered = MineScreens.started(ringing, CallActy.class);
        // getIntExtra defaults to 0, so the CallId extra must carry the SDK call id.
        assertEquals(callId, answered.getIntExtra("CallId", 0));
        assertTrue(answered.getBooleanExtra("isCallBack", false));
        CallActy call = Robolectric.buildActivity(CallActy.class, answered).setup().get();
        assertEquals("通话中", ((TextView) call.findViewById(R.id.call_status)).getText().toString());
        // Ending the call from the SDK side must finish CallActy without a tap.
        ILVCallManager.getInstance().endCall(callId);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallThroughTheCallSdkRingsAndTheNextOnTheSocketToo() {
        User lawyer = MineScreens.account("13500000005", true, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActy main = Robolectric.buildActivity(MainActy.class).setup().get();
        // Both MainActy and the service are running here, so the SDK path and the socket path are
        // live at once.
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> Backend.server().socket().isConnected(lawyer.getuId()));

        // a client's call through the call SDK (not a call-back); the lawyer declines it
        int callId = ILVCallManager.getInstance().makeCall(lawyer.getSigName(), 2);
        ILVCallManager.getInstance().incomingCall(callId, 2, new ILVIncomingNotification("xb_client", "非回拨", ""));
        One2OneLawyerWatingActy ringing = Robolectric.buildActivity(One2OneLawyerWatingActy.class,
                MineScreens.started(main, One2OneLawyerWatingActy.class)).setup().get();
        assertEquals("xb_client", ((TextView) ringing.findViewById(R.id.incoming_name)).getText().toString());
        // The lawyer declines the SDK call before the socket request arrives.
        Backend.click(ringing.findViewById(R.id.incoming_reject));

        // the next request, on the socket, rings too
        Backend.server().socket().send(lawyer.getuId(), 4, "{\"type\":0,\"callBack\":0}");
        Intent[] incoming = new Intent[1];
        // Other started intents may be queued first, so the wait keeps draining until one for the
        // waiting screen appears.
        Backend.waitFor(() -> (incoming[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && incoming[0].getComponent().getClassName().equals(One2OneLawyerWatingActy.class.getName()));
        service.destroy();
    }
}
