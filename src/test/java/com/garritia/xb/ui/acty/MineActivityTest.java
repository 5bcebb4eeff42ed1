/*
 * Exercises MineActivity, the user's own page, and the screens its entries open, against the
 * shared stub server. Each test makes an account through MineScreens.account, a lawyer or a client
 * by its second argument and with a balance as the third. It then edits that account's stored row
 * or inserts related rows, and builds the page through open(), which waits for its loads to
 * settle. Clicks go through Backend.click. An opened screen is checked by the intent
 * MineScreens.started returns, and is sometimes built into a real activity to check its own
 * contents. Backend.waitFor covers values that reach the page from the server after it is shown.
 */
package com.garritia.xb.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.acty.account.AccountAcitivy;
import com.garritia.xb.ui.acty.account.AccountUserAcitivy;
import com.garritia.xb.ui.acty.guide.GuideListActy;
import com.garritia.xb.ui.acty.integral.IntegralActivity;
import com.garritia.xb.ui.acty.invite.InviteActivity;
import com.garritia.xb.ui.acty.question.MyAnswerActivity;
import com.garritia.xb.ui.acty.question.MyQuestionActivity;
import com.garritia.xb.ui.acty.reservation.ReservationActivity;
import com.garritia.xb.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.garritia.xb.ui.acty.webview.WebViewTitleActy;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.xb.view.UserSettingItem_Setting;
import com.garritia.xb.view.flashview.FlashView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page: the header and counters, the guide group, the banner, a lawyer's online state and charge, and each entry. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void headerShowsMyNameMinutesPointsAndOrderCounts() {
        User me = MineScreens.account("13600000001", false, 0);
        JsonObject row = MineScreens.row(me);
        row.addProperty("minute", 25);
        row.addProperty("points", 7);
        // my reservations: two waiting to be accepted, one finished and not graded yet
        for (int status : new int[]{0, 0, 5}) {
            JsonObject order = new JsonObject();
            order.addProperty("payerId", me.getuId());
            order.addProperty("expertId", 11);
            order.addProperty("status", status);
            order.addProperty("hasComment", 0);
            Backend.server().store.insert("billOrders", "orderId", order);
        }

        MineActivity mine = open();
        // Waiting only for the minutes, then reading the other header fields at once, relies on
        // all of them being filled by the same load.
        Backend.waitFor(() -> "25".equals(text(mine, R.id.remain_num)));
        assertEquals(me.getNickName(), text(mine, R.id.user_name));
        assertEquals("7", text(mine, R.id.integral_num));
        // No vouchers were inserted for this account, so the card count is 0.
        assertEquals("0", text(mine, R.id.card_num));
        assertEquals("2", text(mine, R.id.mine_accept_num));
        assertEquals("1", text(mine, R.id.mine_evaluate_or_settlement_num));
        assertFalse(mine.findViewById(R.id.mine_processing_num).isShown());
    }

    @Test
    public void guideGroupShowsItsMembersAndOpensTheirList() {
        User me = MineScreens.account("13600000002", false, 0);
        // Puts this client in the group of user 11, the same lawyer-then-member order used below,
        // so the page lists one guide.
        ChampionScreens.guides(11, me.getuId());

        MineActivity mine = open();
        RecyclerView guides = (RecyclerView) mine.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> guides.getAdapter() != null && guides.getAdapter().getItemCount() == 1);
        Backend.click(mine.findViewById(R.id.mine_guide_ll));
        // The group list goes to GuideListActy as a serializable extra, and its size matches the
        // single row shown.
        assertEquals(1, ((List<?>) MineScreens.started(mine, GuideListActy.class).getSerializableExtra("userList")).size());
    }

    /** A lawyer's guide section, hidden while he has no group, shows when he comes back after a member joined. */
    @Test
    public void lawyersGuideSectionShowsOnceAMemberHasJoined() {
        long member = SessionRoutes.newUser(Backend.server().store, "13600000021", "secret1").get("uId").getAsLong();
        User lawyer = MineScreens.account("13600000022", true, 0);
        // Built directly, not through open(), so the controller is kept for the later pause and
        // resume.
        ActivityController<MineActivity> page = Robolectric.buildActivity(MineActivity.class).setup();
        Backend.settle();
        assertEquals(View.GONE, page.get().findViewById(R.id.mine_guide_ll).getVisibility());

        ChampionScreens.guides(lawyer.getuId(), member);
        // Pausing and resuming is the return to the page that is expected to reload the guide
        // group and show it.
        page.pause().resume();
        Backend.settle();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.mine_guide_ll).getVisibility());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.mine_guide_line).getVisibility());
    }

    @Test
    public void bannerOpensAWebPageOrAProfile() {
        MineScreens.account("13600000003", false, 0);
        MineActivity mine = open();
        FlashView banner = (FlashView) mine.findViewById(R.id.banner);
        Backend.waitFor(banner::isShown);
        // The FlashView's first child is its ViewPager, and two banner pages are expected from the
        // server.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        Backend.waitFor(() -> pages.getChildCount() == 2);

        // The second page opens the help web page at once. The first opens a profile of user 11
        // only after that user is loaded, hence the wait before reading it.
        Backend.click(pages.getChildAt(1));
        assertTrue(MineScreens.started(mine, WebView.class).getStringExtra("url").endsWith("/userCenter/help/"));
        Backend.click(pages.getChildAt(0));
        Backend.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(11, ((User) MineScreens.started(mine, UserInfoActy.class).getSerializableExtra("userInfo")).getuId());
    }

    @Test
    public void lawyerSetsOnlineAndCustomHours() {
        User lawyer = MineScreens.account("13600000004", true, 0);
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.online));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.click(dialog.findViewById(R.id.online_set_online));
        UserSettingItem_Setting item = (UserSettingItem_Setting) mine.findViewById(R.id.online);
        Backend.waitFor(() -> "在线".equals(item.getEditTextView().getText().toString()) && !dialog.isShowing());
        assertEquals(1, MineScreens.row(lawyer).get("onlineSetState").getAsInt());

        Backend.click(mine.findViewById(R.id.online));
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.online_set_start)).setText("20");
        ((EditText) custom.findViewById(R.id.online_set_end)).setText("8");
        Backend.click(custom.findViewById(R.id.online_set_custom));
        assertEquals("请输入0-24点之间的时段", ShadowToast.getTextOfLatestToast());

        ((EditText) custom.findViewById(R.id.online_set_start)).setText("9");
        ((EditText) custom.findViewById(R.id.online_set_end)).setText("18");
        Backend.click(custom.findViewById(R.id.online_set_custom));
        Backend.waitFor(() -> mine.findViewById(R.id.onlineset_self_ll).isShown());
        // 9 to 18 is shown zero-padded as 09 and 18. The stored onlineSetState becomes 2 for
        // custom hours, against 1 after choosing online.
        assertEquals("09点-18点", text(mine, R.id.online_time_third));
        assertEquals(2, MineScreens.row(lawyer).get("onlineSetState").getAsInt());
    }

    @Test
    public void lawyerSetsTheCharge() {
        User lawyer = MineScreens.account("13600000005", true, 0);
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.charge_standard_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both an empty field and an eleven-digit amount get the same prompt, and the dialog stays
        // open for the next try.
        for (String wrong : new String[]{"", "99999999999"}) {
            ((EditText) dialog.findViewById(R.id.charge_edit)).setText(wrong);
            Backend.click(dialog.findViewById(R.id.charge_confirm));
            assertEquals("请输入每分钟收费", ShadowToast.getTextOfLatestToast());
        }

        ((EditText) dialog.findViewById(R.id.charge_edit)).setText("3");
        ((EditText) dialog.findViewById(R.id.charge_minute_edit)).setText("10");
        ((EditText) dialog.findViewById(R.id.charge_price_edit)).setText("20");
        // On success, the charge of 3, the minutes of 10 and the price of 20 each show on the
        // page. The charge goes to the stored row and the price to UserManager's user.
        Backend.click(dialog.findViewById(R.id.charge_confirm));
        Backend.waitFor(() -> !dialog.isShowing());
        assertEquals("超过3元/分钟", text(mine, R.id.champion_change));
        assertEquals("10", text(mine, R.id.champion_reservation_change_time));
        assertEquals("20", text(mine, R.id.champion_reservation_change_price));
        assertEquals(3, MineScreens.row(lawyer).get("charge").getAsInt());
        assertEquals(20, UserManager.getInstance().getUser().getStartingPrice());
    }

    @Test
    public void accountOpensTheClientOrTheLawyerScreen() {
        MineScreens.account("13600000006", false, 0);
        MineActivity client = open();
        Backend.click(client.findViewById(R.id.remain_item));
        MineScreens.started(client, AccountUserAcitivy.class);

        // The lawyer's balance of 88.5 shows as ¥88.50 with two decimals, and the lawyer's entry
        // opens AccountAcitivy where the client's opened AccountUserAcitivy.
        MineScreens.account("13600000007", true, 88.5);
        MineActivity lawyer = open();
        Backend.waitFor(() -> "¥88.50".equals(text(lawyer, R.id.remain_num)));
        Backend.click(lawyer.findViewById(R.id.remain_item));
        MineScreens.started(lawyer, AccountAcitivy.class);
    }

    @Test
    public void pointsShowForADistributor() {
        User me = MineScreens.account("13600000008", false, 0);
        // isFxUser 1 with fxLevel 1 makes this account a distributor, whose 88 points show both on
        // the page and on IntegralActivity.
        MineScreens.row(me).addProperty("isFxUser", 1);
        MineScreens.row(me).addProperty("fxLevel", 1);
        MineScreens.row(me).addProperty("points", 88);
        MineActivity mine = open();
        Backend.waitFor(() -> "88".equals(text(mine, R.id.integral_num)));
        Backend.click(mine.findViewById(R.id.integral_item));
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class,
                MineScreens.started(mine, IntegralActivity.class)).setup().get();
        assertEquals("88", text(points, R.id.integral_price));
    }

    @Test
    public void vouchersShowTheCardCount() {
        MineScreens.account("13600000009", false, 0);
        MineActivity mine = open();
        Backend.waitFor(() -> "0".equals(text(mine, R.id.card_num)));
        Backend.click(mine.findViewById(R.id.card_item));
        VouchersActy vouchers = Robolectric.buildActivity(VouchersActy.class,
                MineScreens.started(mine, VouchersActy.class)).setup().get();
        assertEquals("共0张", text(vouchers, R.id.vouchers_num));
        assertTrue(vouchers.findViewById(R.id.vouchers_empty).isShown());
    }

    @Test
    public void myConsultationsListTheLawyersITalkedTo() {
        User me = MineScreens.account("13600000010", false, 0);
        JsonObject bill = new JsonObject();
        bill.addProperty("userUid", me.getuId());
        bill.addProperty("expertUid", 11);
        // The row shows 05:10, which is 310 s as minutes and seconds. So the list is expected to
        // show totalOrderDuration, not the 300 s duration.
        bill.addProperty("duration", 300);
        bill.addProperty("totalOrderDuration", 310);
        bill.addProperty("created", System.currentTimeMillis());
        Backend.server().store.insert("bills", "billId", bill);

        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.mine_first_item));
        One2OneConsultActy consults = Robolectric.buildActivity(One2OneConsultActy.class,
                MineScreens.started(mine, One2OneConsultActy.class)).setup().get();
        RecyclerView list = (RecyclerView) consults.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = MineScreens.texts(list);
        assertTrue(texts.toString(), texts.contains("张明") && texts.contains("05:10"));
    }

    @Test
    public void questionsOpenMyQuestionsOrMyAnswers() {
        MineScreens.account("13600000011", false, 0);
        MineActivity client = open();
        // A client's question entry opens MyQuestionActivity. A lawyer's second entry opens
        // MyAnswerActivity, listing the one issue the lawyer answered.
        Backend.click(client.findViewById(R.id.question_rl));
        MineScreens.started(client, MyQuestionActivity.class);

        User asker = MineScreens.account("13600000012", false, 0);
        User lawyer = MineScreens.account("13600000013", true, 0);
        JsonObject issue = new JsonObject();
        issue.addProperty("content", "合同纠纷怎么处理");
        issue.addProperty("senderId", asker.getuId());
        issue.addProperty("created", System.currentTimeMillis());
        Backend.server().store.insert("issues", "issueId", issue);
        JsonObject answer = new JsonObject();
        // The answer reuses the issueId held by the inserted issue row, which links it to that
        // question.
        answer.add("issueId", issue.get("issueId"));
        answer.addProperty("answerUId", lawyer.getuId());
        answer.addProperty("content", "先收集证据");
        Backend.server().store.insert("answers", null, answer);

        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.mine_second_item));
        MyAnswerActivity answers = Robolectric.buildActivity(MyAnswerActivity.class,
                MineScreens.started(mine, MyAnswerActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) answers.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(MineScreens.texts(list).contains("合同纠纷怎么处理"));
    }

    @Test
    public void ordersOpenByState() {
        MineScreens.account("13600000014", false, 0);
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.mine_all_rl));
        // from is 3 for all orders and 0 for those waiting to accept. -1 as the default makes a
        // missing extra fail the check.
        assertEquals(3, MineScreens.started(mine, ReservationActivity.class).getIntExtra("from", -1));
        Backend.click(mine.findViewById(R.id.mine_accept_rl));
        assertEquals(0, MineScreens.started(mine, ReservationActivity.class).getIntExtra("from", -1));
    }

    @Test
    public void certificationOpensThePageForMyProfession() {
        MineScreens.account("13600000015", true, 0);
        MineActivity lawyer = open();
        Backend.click(lawyer.findViewById(R.id.certification_rl));
        // A lawyer with no profession set gets tagId=0 and an empty tagName.
        assertTrue(MineScreens.started(lawyer, CheckWebView.class).getStringExtra("string_data").contains("?tagId=0&tagName="));

        User applicant = MineScreens.account("13600000016", false, 0);
        MineScreens.row(applicant).addProperty("verifiedStatus", 1);
        MineScreens.row(applicant).addProperty("professionId", 2);
        MineScreens.row(applicant).addProperty("professionName", "律师");
        // Signs in again after editing the row, so the loaded user carries the verification status
        // and profession 2 that the page puts into the URL.
        Backend.signIn("13600000016", "secret1");
        MineActivity client = open();
        Backend.click(client.findViewById(R.id.certification_rl));
        Backend.waitFor(() -> shadowOf(client).peekNextStartedActivity() != null);
        assertTrue(MineScreens.started(client, CheckWebView.class).getStringExtra("string_data").endsWith("?tagId=2&tagName=律师"));
    }

    @Test
    public void helpOpensTheHelpPage() {
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.help_rl));
        assertTrue(MineScreens.started(mine, WebViewTitleActy.class).getStringExtra("url").endsWith("/userCenter/help/?app=xb"));
    }

    @Test
    public void scanningOpensASharePageOrALink() {
        MineScreens.account("13600000017", false, 0);
        MineActivity mine = open();
        // The camera is allowed before the click, so the scanner screen opens directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.click(mine.findViewById(R.id.qr_code_rl));
        Intent scan = MineScreens.started(mine, ActivityCaptureZxing.class);
        // The same scan intent receives two results. A shareXb link opens WebViewTitleActy, and a
        // link with liveId opens TransparentActy with from set to 2.
        shadowOf(mine).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("code", "http://host/userCenter/shareXb.html?xb=&user=1001"));
        MineScreens.started(mine, WebViewTitleActy.class);
        shadowOf(mine).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "http://host/live?liveId=5"));
        assertEquals(2, MineScreens.started(mine, TransparentActy.class).getIntExtra("from", 0));
    }

    @Test
    public void settingsLogMeOut() {
        User me = MineScreens.account("13600000018", false, 0);
        // The stored deviceToken must be removed by the logout.
        MineScreens.row(me).addProperty("deviceToken", "device1");
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.setting_rl));
        SettingActy settings = Robolectric.buildActivity(SettingActy.class,
                MineScreens.started(mine, SettingActy.class)).setup().get();
        // A second settings screen built while the user was still set. After the first logout has
        // cleared the user, its logout must still go back to MainActy.
        SettingActy earlier = Robolectric.buildActivity(SettingActy.class).setup().get();
        Backend.click(settings.findViewById(R.id.setting_logout));
        MineScreens.started(settings, MainActy.class);
        Backend.waitFor(() -> UserManager.getInstance().getUser() == null);
        assertFalse(MineScreens.row(me).has("deviceToken"));

        // a settings screen still open from before the user was gone logs out too
        Backend.click(earlier.findViewById(R.id.setting_logout));
        MineScreens.started(earlier, MainActy.class);
    }

    @Test
    public void inviteAndMyDataOpenTheirScreens() {
        MineScreens.account("13600000019", false, 0);
        MineActivity client = open();
        Backend.click(client.findViewById(R.id.invite_guest_rl));
        MineScreens.started(client, InviteActivity.class);
        Backend.click(client.findViewById(R.id.user_avatar));
        MineScreens.started(client, UserBasicInfoActy.class);

        User lawyer = MineScreens.account("13600000020", true, 0);
        MineActivity mine = open();
        Backend.click(mine.findViewById(R.id.mine_data_ll));
        Intent home = MineScreens.started(mine, UserPersonalActy.class);
        assertEquals(lawyer.getuId(), home.getLongExtra("lawyerId", 0));
        assertTrue(home.getBooleanExtra("isSelf", false));
    }

    @Test
    public void loggedOutEntriesAskForLogin() {
        // With no signed-in user, the header reads the logged-out text and entries open the login.
        UserManager.getInstance().setUser(null);
        MineActivity mine = open();
        assertEquals("未登录", text(mine, R.id.user_name));
        Backend.click(mine.findViewById(R.id.remain_item));
        MineScreens.started(mine, LoginActy.class);
    }

    private static MineActivity open() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // its loads write the user into UserManager: let them land before the test acts
        Backend.settle();
        return mine;
    }

    /**
     * Casts without a check, so an id whose view is not a TextView fails with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
