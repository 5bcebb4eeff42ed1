/*
 * Drives MainActy and the services it starts under Robolectric against one StubServer shared by
 * the class. It checks what the launcher screen loads, shows and sends. Each test seeds rows in
 * server.store or signs in through Backend, launches the screen through launch(), then polls with
 * Backend.waitFor until the expected text, dialog, started intent or server state appears, because
 * those results arrive after the screen is set up. Every controller launch() builds is kept in
 * started and torn down after each test. resetData sleeps before every test so a new screen's
 * first tab selection is not read as a second tap.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.server.StubServer;
import com.garritia.xb.service.BackService;
import com.garritia.xb.service.LocalService;
import com.garritia.xb.ui.acty.dialogstyle.NoticeDialogActy;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.garritia.xb.ui.fragment.MainFragment;
import com.garritia.xb.ui.fragment.message.MessageNewFragment;
import com.garritia.xb.utils.CallDurationUtils;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.xb.view.dialog.AppUpdateDialog;
import com.garritia.xb.view.dialog.LawyerInfoDialog;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.google.gson.JsonParser;
import com.tencent.callsdk.ILVCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher screen with its tabs and unread badge, what it asks the server for and
 * sends when it opens (the home feed, the version, the maintenance notice, a lawyer's missed call,
 * a call length left to upload), the socket's session-closed message, a pushed message, the
 * certification page for a distributor and the reminder to turn notifications on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActyTest {

    /**
     * Fetched once for the whole class. Tests read and edit its rows through store, watch its
     * socket side through socket(), and register message listeners on it.
     */
    private static StubServer server;
    /**
     * Controllers built by launch() in the current test, in launch order. closeScreens empties it,
     * so within a test started.get(0) is the first screen launched and the last element is the
     * newest.
     */
    private static final List<ActivityController<MainActy>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = Backend.server();
    }

    @Before
    public void resetData() throws InterruptedException {
        // the tab a new MainActy opens with counts as a tap: keep it apart from the last test's
        pause();
    }

    private static MainActy launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails unless the package manager resolves the launcher intent to MainActy, so the
        // manifest's launcher declaration is checked on every launch, not only the class itself.
        assertEquals(MainActy.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        // setup() takes the screen through create, start and resume. The controller is recorded so
        // closeScreens can destroy it, and so a test can replay lifecycle steps on it later.
        ActivityController<MainActy> controller = Robolectric.buildActivity(MainActy.class, launcher).setup();
        started.add(controller);
        return controller.get();
    }

    /** Screens left open would go on answering the events and calls of later tests. */
    @After
    public void closeScreens() {
        // Walks each screen through pause, stop and destroy in lifecycle order. The list is then
        // cleared, so the next test starts with no controllers.
        for (ActivityController<MainActy> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /**
     * Depth first, in child order: a TextView adds its text only if it and all its ancestors are
     * shown, and a ViewGroup adds what its children give. EditText is a TextView, so typed text
     * counts too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first fragment in the manager's list order that reports isVisible, or null when
     * none does. If several are visible, only the first is seen.
     */
    private static Fragment shown(MainActy activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** An unread system notice for the user. */
    private static void notice(User user) {
        // Each call adds one unread row for the given user, so two calls before launch are
        // expected to show as a badge of 2.
        JsonObject notice = new JsonObject();
        notice.addProperty("uId", user.getuId());
        notice.addProperty("content", "系统通知");
        notice.addProperty("created", System.currentTimeMillis());
        notice.addProperty("read", false);
        server.store.insert("systemMessages", null, notice);
    }

    /** MainActy ignores a second tab tap within 200 ms. */
    private static void pause() throws InterruptedException {
        // 250 ms is past the 200 ms window, so a tab click after this call is not swallowed as a
        // repeat of the previous one.
        Thread.sleep(250);
    }

    @Test
    public void startShowsHomeFeedFromServer() {
        final MainActy activity = launch();
        // Polling the decor view reads all shown text in the window, whichever fragment or view
        // holds it.
        final View screen = activity.getWindow().getDecorView();
        // the classify groups head the feed, the lawyers follow below them
        Backend.waitFor(() -> texts(screen).contains("民事纠纷"));
        assertTrue(texts(screen).contains("刑事辩护"));
        // The lawyer entries sit below the first screen. Scrolling to the last item makes the
        // RecyclerView bind those rows, so their text becomes shown and texts() can find it.
        RecyclerView feed = ((MainFragment) shown(activity)).getRecyclerView();
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Backend.waitFor(() -> texts(screen).contains("王强"));
    }

    @Test
    public void tabsSwitchAndBadgeCountsUnread() throws Exception {
        // Signed in before launch, so the screen loads the unread count for this user and its two
        // notices.
        User user = Backend.signIn("13800000002", "secret2");
        notice(user);
        notice(user);
        MainActy activity = launch();
        final TextView badge = (TextView) activity.findViewById(R.id.msg_msg_count_item_tv);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        pause();
        activity.findViewById(R.id.tab_msg).performClick();
        // Runs the work the click posted to the main looper, so the shown fragment and the
        // selected tab can be checked straight after.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageNewFragment);
        assertTrue(activity.findViewById(R.id.msg_tab_item_tv).isSelected());
        pause();
        activity.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MainFragment);
        assertFalse(activity.findViewById(R.id.msg_tab_item_tv).isSelected());
    }

    @Test
    public void consultTabOpensCustomerServiceChat() throws Exception {
        User user = Backend.signIn("13800000003", "secret3");
        final MainActy activity = launch();
        pause();
        activity.findViewById(R.id.tab_service).performClick();
        // A one-element array lets the polling lambda hand the matching intent out. Each poll
        // consumes one started intent, so other screens started first are skipped until the chat
        // appears.
        final Intent[] chat = new Intent[1];
        Backend.waitFor(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null
                && chat[0].getComponent().getClassName().equals(MessageChatServiceActivity.class.getName()));
        assertEquals(String.valueOf(user.getuId()), chat[0].getStringExtra("senderUid"));
        // the customer service account of the server's data
        assertEquals("9", chat[0].getStringExtra("receiverUid"));
    }

    @Test
    public void lawyerIsToldOfAMissedCall() {
        // verifiedStatus is set on the row newUser returned before the lawyer signs in. The
        // unconnected bill with status 0 links this lawyer to the caller, so the start has a
        // missed call to report.
        JsonObject lawyer = SessionRoutes.newUser(server.store, "13800000004", "secret4");
        lawyer.addProperty("verifiedStatus", 2);
        JsonObject caller = SessionRoutes.newUser(server.store, "13800000005", "secret5");
        JsonObject bill = new JsonObject();
        bill.addProperty("lawyerId", lawyer.get("uId").getAsLong());
        bill.addProperty("uId", caller.get("uId").getAsLong());
        bill.addProperty("status", 0);
        bill.addProperty("created", System.currentTimeMillis());
        server.store.insert("unconnectBills", null, bill);
        Backend.signIn("13800000004", "secret4");
        MainActy activity = launch();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LawyerInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected name ends in the caller's last four digits, 0005 from 13800000005. So the
        // dialog names the bill's caller, not the signed-in lawyer.
        assertEquals("用户0005", ((TextView) dialog.findViewById(R.id.lawyer_info_name)).getText().toString());
        dialog.findViewById(R.id.lawyer_info_look).performClick();
        Intent next;
        // Drains started activities until DismissCallActy turns up. If the queue runs out first,
        // next ends as null and the assertion fails.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(DismissCallActy.class.getName()));
        assertTrue(next != null);
    }

    @Test
    public void firstStartReportsTheDevice() {
        User user = Backend.signIn("13800000008", "secret8");
        launch();
        // Passes once the server holds a devices row for this user's uId.
        Backend.waitFor(() -> server.store.find("devices", "uId", user.getuId()) != null);
    }

    @Test
    public void lawyerIsOnlineOnTheServer() {
        // The lawyer's stored onlineState is forced to 0 before launch, so a later value of 1 can
        // only come from the start.
        User lawyer = MineScreens.account("13800000006", true, 0);
        MineScreens.row(lawyer).addProperty("onlineState", 0);
        launch();
        Backend.waitFor(() -> MineScreens.row(lawyer).get("onlineState").getAsInt() == 1);
    }

    @Test
    public void callStepSendsAHeartbeat() {
        User user = Backend.signIn("13800000007", "secret7");
        List<Long> beats = new CopyOnWriteArrayList<>();
        // Records the uid of each socket message whose messageType is 0. The list is added to from
        // the listener and read from the polling lambda, so it is a CopyOnWriteArrayList.
        server.onSocketMessage((uid, text) -> {
            if (JsonParser.parseString(text).getAsJsonObject().get("messageType").getAsInt() == 0) {
                beats.add(uid);
            }
        });
        // startCommand(0, 1) delivers one start with no flags and start id 1. The wait that
        // follows makes sure the socket is connected before the call is placed.
        ServiceController<BackService> socket = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> server.socket().isConnected(user.getuId()));
        ILVCallManager.getInstance().makeCall("xb_2", 2);
        Backend.waitFor(() -> beats.contains(user.getuId()));
        socket.destroy();
    }

    /** A second start leaves one socket open; a destroyed service's heartbeat opens none again. */
    @Test
    public void socketIsOpenedOnceAndNotAgainAfterDestroy() throws InterruptedException {
        Backend.signIn("13800000008", "secret8");
        // Two start commands, ids 1 and 2, go to one service instance. The wait then needs an open
        // client and exactly one connection on the server.
        ServiceController<BackService> socket = Robolectric.buildService(BackService.class).create().startCommand(0, 1).startCommand(0, 2);
        Backend.waitFor(() -> BackService.socketClient != null && BackService.socketClient.isOpen()
                && server.socket().getConnections().size() == 1);
        socket.destroy();
        Backend.waitFor(() -> server.socket().getConnections().isEmpty());
        // Advances the main looper 11 s past destroy so any delayed work already posted runs. The
        // real one-second sleep then gives a connection attempt time to reach the server before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(1000);
        assertTrue(server.socket().getConnections().isEmpty());
    }

    @Test
    public void pendingCallLengthIsUploaded() {
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", 77);
        server.store.insert("bills", null, bill);
        // Saves 65 as the call length for bill 77, the id of the row inserted just above.
        CallDurationUtils.saveCallDuration("65", "77");
        launch();
        // The saved value reads back as "/" once it has been cleared, which marks the upload as
        // done. Bill 77's appDuration must then be 65.
        Backend.waitFor(() -> "/".equals(CallDurationUtils.getCallDuration()));
        assertEquals(65, server.store.find("bills", "billId", 77).get("appDuration").getAsInt());
    }

    @Test
    public void unsupportedVersionShowsUpdateDialog() {
        // Edits the stored Android version row in place, before launch, so the start's version
        // request sees version 2.1 with minVersion 2.0.
        JsonObject version = server.store.find("appVersions", "deviceOs", "Android");
        version.addProperty("version", "2.1");
        version.addProperty("minVersion", "2.0");
        version.addProperty("description", "修复问题");
        launch();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title shows the version field of the row, 2.1, after the V.
        assertEquals("发现新版本 V2.1", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
    }

    @Test
    public void anUpdateFoundAfterTheAppClosedShowsNoDialog() {
        JsonObject version = server.store.find("appVersions", "deviceOs", "Android");
        version.addProperty("version", "2.1");
        version.addProperty("minVersion", "2.0");
        // launch() and finish() both run while this thread holds the store's lock, so the screen
        // is already finishing before any reply. settle() afterwards lets the held-back reply be
        // handled.
        synchronized (server.store) { // the server answers once the app is closed
            launch().finish();
        }
        Backend.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    }

    /** Back from the settings page with the camera allowed, the scanner opens; its code opens as a page. */
    @Test
    public void cameraAllowedInTheSettingsOpensTheScanner() {
        MainActy activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result comes back cancelled with no data. With the camera permission granted just
        // before, the scanner is still expected to open.
        activity.onActivityResult(302, Activity.RESULT_CANCELED, null);
        Intent scan = MineScreens.started(activity, ActivityCaptureZxing.class);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "http://host/page"));
        // The scanned URL has no query, so client=ldzb is expected to be added as its first
        // parameter after a question mark.
        assertEquals("http://host/page?client=ldzb", MineScreens.started(activity, WebView.class).getStringExtra("url"));
    }

    private static Set<Thread> timers() {
        // java.util.Timer names its thread Timer-N by default, so this set is every Timer thread
        // alive in the JVM at the moment of the call.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** Each start of the keep-alive service replaces its hourly version check instead of adding one. */
    @Test
    public void keepAliveServiceStartedTwiceChecksTheVersionOnce() {
        // The snapshot taken before starting means only timers that appear afterwards count. Two
        // starts must leave exactly one new timer, and destroy must end it, so every timer left
        // afterwards was there before.
        Set<Thread> before = timers();
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1).startCommand(0, 2);
        Backend.waitFor(() -> timers().stream().filter(t -> !before.contains(t)).count() == 1);
        service.destroy();
        Backend.waitFor(() -> before.containsAll(timers()));
    }

    @Test
    public void maintenanceNoticeClosesTheApp() {
        // Setting description to "1" on the stored serverErrorMessage config row is what makes the
        // start show the maintenance notice in this test.
        server.store.find("sysConfigs", "program", "serverErrorMessage").addProperty("description", "1");
        MainActy activity = launch();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统维护中，请稍后再试"));
        // The dialog's first button is expected to finish the screen, not just close the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bf_dialog_btn1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedSessionOpensLogin() {
        User user = Backend.signIn("13800000001", "secret1");
        MainActy activity = launch();
        ServiceController<BackService> socket = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        // The session-closed message travels over the socket, so the test waits for this user's
        // connection first.
        Backend.waitFor(() -> server.socket().isConnected(user.getuId()));
        // the account signs in on this device, then on another one
        Backend.signInOn("13800000001", "secret1", BackService.pushId);
        Backend.signInOn("13800000001", "secret1", "another-device");
        // getNextStartedActivity removes each intent it returns, so intents are kept across polls.
        // The wait ends only when a LoginActy start carries conflict set to true.
        final List<Intent> started = new ArrayList<>();
        Backend.waitFor(() -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                started.add(next);
            }
            for (Intent next : started) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(LoginActy.class.getName())) {
                    return next.getBooleanExtra("conflict", false);
                }
            }
            return false;
        });
        socket.destroy();
        // Waiting for the disconnect keeps this user's socket from reaching later tests.
        Backend.waitFor(() -> !server.socket().isConnected(user.getuId()));
    }

    /** A push's custom message (the push SDK's message handler) reloads the unread badge. */
    @Test
    public void pushedMessageReloadsTheBadge() {
        User user = Backend.signIn("13800000006", "secret6");
        MainActy activity = launch();
        TextView badge = (TextView) activity.findViewById(R.id.msg_msg_count_item_tv);
        // Lets the start's badge load finish first, so the GONE check sees the loaded count of
        // zero and not just the initial state.
        Backend.settle();
        assertEquals(View.GONE, badge.getVisibility());
        notice(user);
        Application app = RuntimeEnvironment.getApplication();
        // The message has no fields set. After the notice was inserted, the handler's call alone
        // is expected to reload the badge to 1.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, new UMessage());
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** Signs in from the consult tab (signed out, it opens the login), then comes back to the main screen. */
    private static List<Intent> signInFromTheMainScreen(String phone, String password) throws InterruptedException {
        // With no user, the consult tab opens the login instead of the customer service chat.
        UserManager.getInstance().setUser(null);
        MainActy activity = launch();
        pause();
        activity.findViewById(R.id.tab_service).performClick();
        // Builds the login screen from the intent MainActy started, so it gets that intent's
        // extras.
        LoginActy login = Robolectric.buildActivity(LoginActy.class, MineScreens.started(activity, LoginActy.class)).setup().get();
        Backend.type(login, R.id.phone_item, phone);
        Backend.type(login, R.id.psw_item, password);
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        Backend.waitFor(login::isFinishing);
        // Takes the newest controller, the screen launched in this call, back through pause, stop,
        // restart, start and resume, as a return from the login would. The intents started on that
        // return are what the method gives back.
        started.get(started.size() - 1).pause().stop().restart().start().resume();
        List<Intent> next = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            next.add(intent);
        }
        return next;
    }

    @Test
    public void distributorToCertifyGetsTheCertificationPage() throws Exception {
        // isFxUser of -1 makes the first account a distributor still to certify. The second
        // account has no such field, so its return must start nothing.
        SessionRoutes.newUser(server.store, "13800000007", "secret7").addProperty("isFxUser", -1);
        SessionRoutes.newUser(server.store, "13800000008", "secret8");
        List<Intent> certifying = signInFromTheMainScreen("13800000007", "secret7");
        assertEquals(1, certifying.size());
        assertEquals(WebView.class.getName(), certifying.get(0).getComponent().getClassName());
        assertTrue(certifying.get(0).getStringExtra("url").endsWith("/app/h5/#/certif"));
        assertTrue(signInFromTheMainScreen("13800000008", "secret8").isEmpty());
    }

    /** With notifications off, the start asks to turn them on once, and not again within two days. */
    @Test
    public void remindsOfNotificationsOffOnceInTwoDays() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the post-notification op to ignored for this app's uid makes notifications count
        // as off for the screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_POST_NOTIFICATION,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The first launch must start NoticeDialogActy with type 1. The second launch follows at
        // once, well within two days, so none of its started intents may be that screen.
        assertEquals(1, MineScreens.started(launch(), NoticeDialogActy.class).getIntExtra("type", 0));
        MainActy again = launch();
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(NoticeDialogActy.class.getName()));
        }
    }

    /** Leaving the app and coming back starts the socket's service again. */
    @Test
    public void comingBackToTheForegroundRestartsTheSocket() {
        Backend.signIn("13800000009", "secret9");
        launch();
        // started.get(0) is the controller launch() just added, because closeScreens empties the
        // list between tests.
        ActivityController<MainActy> main = started.get(0);
        Application app = RuntimeEnvironment.getApplication();
        main.pause().stop();
        // Clearing the services the first start launched means the next started service can only
        // come from the return to the foreground.
        shadowOf(app).clearStartedServices();
        main.restart().start().resume();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), service.getComponent().getClassName());
    }
}
