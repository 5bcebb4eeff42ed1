/*
 * Tests the missed direct calls in Robolectric against the stub backend. Each missed call is made
 * over HTTP: a new caller's bill is created and then closed before the call is answered. The tests
 * open the notices, whose top row is a tip counting the missed calls, and DismissCallActy, which
 * lists them. From that list the tests clear the calls, leave the screen, call a caller back, or
 * write to a caller. The assertions check the started intents, the dialogs, and the unconnectBills
 * rows of the stub's store.
 */
package com.garritia.xb.ui.acty.message;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.MessageRoutes;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.acty.CallActy;
import com.garritia.xb.ui.acty.DismissCallActy;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garritia.xb.ui.acty.message.MessageScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notices with the missed-call tip, and the missed direct calls. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    /**
     * Shorthand for the stub that the store lookups go through.
     */
    private static com.garritia.xb.server.StubServer server() {
        return Backend.server();
    }

    /** A new user calls me and hangs up before I answer; returns the caller. */
    private static JsonObject missedCallFrom(String phone, User me) {
        // The caller is created directly in the store; callAndHangUp then posts createBill and
        // userCloseConnect as the caller.
        JsonObject caller = SessionRoutes.newUser(server().store, phone, "secret1");
        callAndHangUp(caller.get("uId").getAsLong(), me.getuId());
        return caller;
    }

    private static DismissCallActy openMissedCalls() {
        // The screen is built without an intent, and settle waits for its first load.
        DismissCallActy calls = Robolectric.buildActivity(DismissCallActy.class).setup().get();
        settle();
        return calls;
    }

    @Test
    public void theNoticesShowTheMissedCallTipThatOpensTheMissedCalls() {
        User me = Backend.signIn("13911000201", "secret1");
        MessageRoutes.notify(server().store, me.getuId(), "您的提问已发布");
        missedCallFrom("13911000202", me);
        RecyclerView list = openMessageTab();
        Backend.click(row(list, "系统通知"));
        SystemMessageActivity notices = next(host(list), SystemMessageActivity.class);
        settle();
        List<View> rows = rows((RecyclerView) notices.findViewById(R.id.recycler_view));
        // The tip row comes before the stored notice and counts one missed call.
        assertEquals("未接直连 1", text(rows.get(0), R.id.notification_content));
        assertEquals("您的提问已发布", text(rows.get(1), R.id.notification_content));
        Backend.click(rows.get(0));
        next(notices, DismissCallActy.class);
    }

    @Test
    public void listsDiscardsAndClearsTheMissedCalls() {
        User me = Backend.signIn("13911000211", "secret1");
        missedCallFrom("13911000212", me);
        DismissCallActy calls = openMissedCalls();
        List<View> rows = rows((RecyclerView) calls.findViewById(R.id.recycler_view));
        assertEquals("用户0212", text(rows.get(0), R.id.name));
        // The stub keeps the missed call as an unconnectBills row keyed by the callee's uId as
        // lawyerId.
        assertEquals(1, server().store.where("unconnectBills", b -> b.get("lawyerId").getAsLong() == me.getuId()).size());

        Backend.click(calls.findViewById(R.id.tb_right));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tb_right opens a confirmation dialog; its first button confirms clearing.
        Backend.click(confirm.findViewById(R.id.bf_dialog_btn1));
        settle();
        assertEquals("清空未接直连列表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) calls.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // After clearing, the adapter is empty and the empty view shows.
        assertEquals(View.VISIBLE, calls.findViewById(R.id.empty_view).getVisibility());

        missedCallFrom("13911000213", me);
        DismissCallActy again = openMissedCalls();
        // A second missed call makes a fresh list, and leaving it with tb_left must finish the
        // screen.
        Backend.click(again.findViewById(R.id.tb_left));
        settle();
        assertTrue(again.isFinishing());
        // The assertion expects status 1 on the stored bill once the screen is left.
        assertEquals(1, server().store.find("unconnectBills", "lawyerId", me.getuId()).get("status").getAsInt());
    }

    @Test
    public void callsTheCallerBack() {
        User me = Backend.signIn("13911000221", "secret1");
        JsonObject caller = missedCallFrom("13911000222", me);
        DismissCallActy calls = openMissedCalls();
        Backend.click(rows((RecyclerView) calls.findViewById(R.id.recycler_view)).get(0).findViewById(R.id.call_iv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first button of the call dialog confirms the call back.
        Backend.click(dialog.findViewById(R.id.bf_dialog_btn1));
        Intent call = started(calls, CallActy.class);
        assertTrue(call.getBooleanExtra("isCallBack", false));
        // The CallActy intent must flag a call back and carry the caller as the serializable user
        // inside the one_to_one_msg bundle.
        assertEquals(caller.get("uId").getAsLong(), ((User) call.getBundleExtra("one_to_one_msg").getSerializable("user")).getuId());
    }

    @Test
    public void writesToTheCaller() {
        User me = Backend.signIn("13911000231", "secret1");
        missedCallFrom("13911000232", me);
        DismissCallActy calls = openMissedCalls();
        Backend.click(rows((RecyclerView) calls.findViewById(R.id.recycler_view)).get(0).findViewById(R.id.pri_msg_iv));
        MessageChatActivity chat = next(calls, MessageChatActivity.class);
        settle();
        // The chat title is the caller's default name: 13911000232 gives 用户0232.
        assertEquals("用户0232", text(chat.findViewById(R.id.chat_bar), R.id.tb_tv));
        send(chat, "刚才没接到");
        assertEquals("刚才没接到", text(rows((RecyclerView) chat.findViewById(R.id.chat_recycler)).get(0), R.id.msg_user_content));
    }
}
