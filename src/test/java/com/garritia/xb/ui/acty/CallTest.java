/*
 * Drives the one-to-one call flow end to end under Robolectric. Each test seeds a lawyer and a
 * client in the shared test server's store, opens the chat whose expert card brings up the call
 * dialog, and checks which screen the dialog starts and what the server records. The class setup
 * reaches the server once, and each test's setup puts the device on Wi-Fi and grants permissions
 * before any activity is built. lawyer() edits the stored user row in place, and bills are read
 * back as live store rows, so waiting on their fields sees the server's later updates. Each test
 * uses its own phone numbers in the shared store.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.ui.acty.message.MessageScreens;
import com.garritia.xb.view.dialog.OneToOneStartDialog;
import com.google.gson.JsonObject;
import com.tencent.callsdk.ILVCallManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A client calls a lawyer from the call dialog of his chat card; the after-sale call; an offline expert is booked instead. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void server() {
        // Reaching Backend.server() once before any test makes the shared server available to
        // every per-test setup and activity below.
        Backend.server();
    }

    /** The device: on Wi-Fi (the sandbox starts on 2G, where the dialog only warns), call permissions granted. */
    @Before
    public void device() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replacing the active network with a connected TYPE_WIFI NetworkInfo lets the dialog go
        // on to a call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // These four permissions are granted before any screen is built, so no permission request
        // stands between the call button and the call screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** A verified lawyer (professionId 2) charging 2 yuan a minute in the given online state (0 offline, 2 online). */
    private static User lawyer(String phone, int onlineState) {
        // The third argument is the starting balance, as the paid test's client shows: it starts
        // at 100 and is expected to end at 98.
        User lawyer = MineScreens.account(phone, true, 0);
        // row() gives the user's JSON row in the server store; the properties below are added to
        // that same object, so the server serves them with this expert.
        JsonObject row = MineScreens.row(lawyer);
        row.addProperty("professionId", 2);
        row.addProperty("charge", 2);
        row.addProperty("onlineState", onlineState);
        // sigName is "xb_" plus the uId; the paid test asserts that the CallNumber extra equals
        // exactly this value.
        row.addProperty("sigName", "xb_" + lawyer.getuId());
        return lawyer;
    }

    /**
     * The signed-in client opens the call dialog as the app does: the lawyer has sent the client his
     * card; the client opens their chat from the message tab and taps the card's call button. Returns
     * the chat, once the dialog has loaded the expert.
     */
    private static Activity openDialog(User lawyer) {
        // The conversation starts with one text message, so the chat's row 0 is that greeting and
        // the card stored next lands at row 1.
        long group = MessageScreens.converse(lawyer.getuId(), UserManager.getInstance().getUserId(), "您好");
        JsonObject card = new JsonObject();
        card.addProperty("content", "我的名片");
        // expertInfo is a JSON string nested inside the card's JSON; its uId and nickName are what
        // the dialog loads the expert by.
        card.addProperty("expertInfo", "{\"uId\":" + lawyer.getuId() + ",\"nickName\":\"" + lawyer.getNickName() + "\"}");
        // Message type 8 is stored as sent by the lawyer; theCallButtonWaitsForTheExpert stores
        // its card with the same type.
        MessageScreens.storeMessage(Backend.server(), group, lawyer.getuId(), 8, card.toString(), null);
        MessageChatActivity chat = MessageScreens.openChat(lawyer.getNickName());
        List<View> thread = MessageScreens.rows((RecyclerView) chat.findViewById(R.id.chat_recycler));
        // thread.get(1) is the card, after the greeting at index 0; its msg_call_ll view opens the
        // call dialog.
        Backend.click(thread.get(1).findViewById(R.id.msg_call_ll));
        TextView name = (TextView) dialog().findViewById(R.id.lawyer_name);
        // Waiting until lawyer_name shows the nickname makes sure the expert has loaded before
        // callers read the charge or tap call.
        Backend.waitFor(() -> name.getText().toString().equals(lawyer.getNickName()));
        return chat;
    }

    private static OneToOneStartDialog dialog() {
        // getLatestDialog returns the most recently shown dialog, so the cast fails if any other
        // dialog appeared after the call dialog.
        return (OneToOneStartDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's call button, which must be the one the user sees. */
    private static void call(OneToOneStartDialog dialog) {
        View call = dialog.findViewById(R.id.call_champion_btn);
        // isShown is true only if the view and all its ancestors are visible, so a hidden button
        // fails here instead of being clicked unseen.
        assertTrue(call.isShown());
        Backend.click(call);
    }

    /** The card of an expert the server doesn't know opens the dialog; its call button then does nothing. */
    @Test
    public void theCallButtonWaitsForTheExpert() {
        // The lawyer is online (2), but the card below names uId 999999 instead of him, so the
        // dialog never gets an expert.
        User lawyer = lawyer("13400000009", 2);
        MineScreens.account("13400000010", false, 100);
        long group = MessageScreens.converse(lawyer.getuId(), UserManager.getInstance().getUserId(), "您好");
        JsonObject card = new JsonObject();
        card.addProperty("content", "名片");
        card.addProperty("expertInfo", "{\"uId\":999999}");
        MessageScreens.storeMessage(Backend.server(), group, lawyer.getuId(), 8, card.toString(), null);
        MessageChatActivity chat = MessageScreens.openChat(lawyer.getNickName());
        Backend.click(MessageScreens.rows((RecyclerView) chat.findViewById(R.id.chat_recycler)).get(1).findViewById(R.id.msg_call_ll));
        // settle lets pending work finish before the tap, so the assertion is not passed merely
        // because the expert request was still in flight.
        Backend.settle();
        // This taps call_btn, not the call_champion_btn that call() uses.
        Backend.click(dialog().findViewById(R.id.call_btn));
        Backend.settle();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void clientCallsAnOnlineExpertAndPaysForTheMinute() throws Exception {
        User lawyer = lawyer("13400000001", 2);
        User client = MineScreens.account("13400000002", false, 100);
        Activity host = openDialog(lawyer);
        OneToOneStartDialog dialog = dialog();
        // The price text is built from the charge of 2 that lawyer() put on the row.
        assertEquals("2元/分钟", ((TextView) dialog.findViewById(R.id.charge_text)).getText().toString());
        call(dialog);

        // A one-element array lets the waitFor lambda store the intent, since a lambda may capture
        // only effectively final locals.
        Intent[] call = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is kept the first time
        // the condition holds.
        Backend.waitFor(() -> (call[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(CallActy.class.getName(), call[0].getComponent().getClassName());
        assertEquals("xb_" + lawyer.getuId(), call[0].getStringExtra("CallNumber"));
        // The default true means the assertion passes only if the extra is present and false.
        assertFalse(call[0].getBooleanExtra("isCallBack", true));
        Bundle msg = call[0].getBundleExtra("one_to_one_msg");
        assertEquals(lawyer.getuId(), ((User) msg.getSerializable("user")).getuId());

        // setup() creates, starts and resumes the call screen with the intent the dialog produced.
        CallActy screen = Robolectric.buildActivity(CallActy.class, call[0]).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.call_status);
        assertEquals("正在呼叫…", status.getText().toString());
        // Exactly one bill for this client is expected while the call is still ringing, before the
        // lawyer answers.
        Backend.waitFor(() -> Backend.server().store.where("bills", b -> b.get("userUid").getAsLong() == client.getuId()).size() == 1);
        // The store hands back the live row, so the later waits on bill see fields the server adds
        // afterwards.
        JsonObject bill = Backend.server().store.where("bills", b -> b.get("userUid").getAsLong() == client.getuId()).get(0);
        // answerLastCall plays the lawyer's side accepting; the status text changes at once, as
        // the next line checks.
        ILVCallManager.getInstance().answerLastCall();
        assertEquals("通话中", status.getText().toString());
        // startTime appears on the bill only once the call is connected.
        Backend.waitFor(() -> bill.has("startTime"));
        // Sleeping just over a second makes the call last about 1.1 seconds, which the balances
        // below show is billed as one whole minute.
        Thread.sleep(1100);
        Backend.click(screen.findViewById(R.id.call_hang_up));
        assertTrue(screen.isFinishing());
        // status 1 together with appDuration marks the bill closed after the hang-up.
        Backend.waitFor(() -> bill.get("status").getAsInt() == 1 && bill.has("appDuration"));
        // At 2 yuan a minute the client's 100 drops to 98 and the lawyer's 0 rises to 2; the 0.001
        // delta absorbs double rounding.
        assertEquals(98, MineScreens.row(client).get("balance").getAsDouble(), 0.001);
        assertEquals(2, MineScreens.row(lawyer).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void afterSaleClientCallsBackWithoutCharge() {
        User lawyer = lawyer("13400000003", 2);
        User client = MineScreens.account("13400000004", false, 0);
        // afterSale is put on the row before signing in again on the next line.
        MineScreens.row(client).addProperty("afterSale", true);
        Backend.signIn("13400000004", "secret1");
        Activity host = openDialog(lawyer);
        call(dialog());

        Intent[] call = new Intent[1];
        Backend.waitFor(() -> (call[0] = shadowOf(host).getNextStartedActivity()) != null);
        // The default false means only a present true passes.
        assertTrue(call[0].getBooleanExtra("isCallBack", false));
        CallActy screen = Robolectric.buildActivity(CallActy.class, call[0]).setup().get();
        // tb_tv shows the lawyer's nickname on the call screen.
        assertEquals(lawyer.getNickName(), ((TextView) screen.findViewById(R.id.tb_tv)).getText().toString());
        // A bill is still created for the call-back even though the client's balance is 0.
        Backend.waitFor(() -> !Backend.server().store.where("bills", b -> b.get("userUid").getAsLong() == client.getuId()).isEmpty());
        JsonObject bill = Backend.server().store.where("bills", b -> b.get("userUid").getAsLong() == client.getuId()).get(0);
        // The after-sale bill carries a charge of 0.
        assertEquals(0, bill.get("charge").getAsDouble(), 0.001);
    }

    @Test
    public void anOfflineExpertIsBookedInstead() {
        // onlineState 0 makes the lawyer offline; appointment 1 is added to his row next.
        User lawyer = lawyer("13400000005", 0);
        MineScreens.row(lawyer).addProperty("appointment", 1);
        MineScreens.account("13400000006", false, 100);
        Activity host = openDialog(lawyer);
        call(dialog());

        // Requiring bf_dialog_btn2 tells the offline prompt apart from the call dialog, which was
        // the latest dialog before it.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bf_dialog_btn2) != null);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals("专家当前不在线，是否预约？", ((TextView) offline.findViewById(R.id.bf_dialog_message)).getText().toString());
        // bf_dialog_btn2 accepts the prompt and starts the booking screen.
        Backend.click(offline.findViewById(R.id.bf_dialog_btn2));
        Intent booking = MineScreens.started(host, ReservationDialogActivity.class);
        assertEquals(lawyer.getuId(), ((User) booking.getSerializableExtra("user")).getuId());
        // getIntExtra returns 0 when the extra is absent, so 1 proves the dialog set fromActivity.
        assertEquals(1, booking.getIntExtra("fromActivity", 0));
    }

    /** A legal adviser's dialog (professionId 3) has the balance and message shortcuts. */
    @Test
    public void theDialogsShortcutsBookAndTopUp() {
        User lawyer = lawyer("13400000007", 2);
        // This overwrites the professionId 2 that lawyer() set, making the expert a legal adviser.
        MineScreens.row(lawyer).addProperty("professionId", 3);
        MineScreens.row(lawyer).addProperty("appointment", 1);
        MineScreens.account("13400000008", false, 0);
        Activity host = openDialog(lawyer);
        OneToOneStartDialog dialog = dialog();
        Backend.click(dialog.findViewById(R.id.my_money_ll));
        // my_money_ll starts the WebView screen with the title and url read below.
        Intent topUp = MineScreens.started(host, WebView.class);
        assertEquals("现金余额", topUp.getStringExtra("title"));
        // The url must end with the top-up page path followed by the appNo that ProfessionUtils
        // reports.
        assertTrue(topUp.getStringExtra("url").endsWith("/userCenter/learnCharge.html?appNo=" + com.garritia.baseframe.utils.ProfessionUtils.getAppNo()));
        // pri_msg_iv starts the reservation screen for this lawyer and is expected to dismiss the
        // dialog, as the last assertion checks.
        Backend.click(dialog.findViewById(R.id.pri_msg_iv));
        assertEquals(lawyer.getuId(), ((User) MineScreens.started(host, ReservationDialogActivity.class).getSerializableExtra("user")).getuId());
        assertFalse(dialog.isShowing());
    }
}
