/*
 * Tests what a lawyer's homepage, UserPersonalActy, shows and opens, using the helpers in
 * Homepage. Each test signs a viewer in, seeds one or more lawyers with Homepage.lawyer, opens the
 * homepage and waits until count() reaches the rows it needs before reading any of them. Row 0 is
 * the lawyer's header with name, level and follow button; later rows hold recommended lawyers,
 * relatives or the guide group. Following is checked in the store's follows rows through
 * follows(), and the last test opens the same list through UserInfoActy given a whole User.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.acty.UserInfoActy;
import com.garritia.xb.ui.acty.guide.GuideListActy;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.garritia.xb.ui.personal.PersonalInfoAdapter;
import com.garritia.xb.view.dialog.OneToOneStartDialog;
import com.garritia.xb.view.dialog.ShareDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garritia.xb.ui.acty.userinfo.Homepage.count;
import static com.garritia.xb.ui.acty.userinfo.Homepage.lawyer;
import static com.garritia.xb.ui.acty.userinfo.Homepage.list;
import static com.garritia.xb.ui.acty.userinfo.Homepage.open;
import static com.garritia.xb.ui.acty.userinfo.Homepage.row;
import static com.garritia.xb.ui.acty.userinfo.Homepage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lawyer's homepage, what it shows and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UserPersonalTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void showsTheLawyerAndTheRecommendedLawyersPaged() {
        Backend.signIn("13900000060", "secret1");
        final User lawyer = lawyer("13900000061", "王律师");
        // Eleven more lawyers with phones 13900000110 to 13900000120: i = 0 gives 13900000110 and
        // i = 10 gives 13900000120.
        for (int i = 0; i < 11; i++) {
            lawyer("139000001" + (10 + i), "律师" + i);
        }
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer, false);
        // A count of 11 is the header plus a first page of ten recommended lawyers, though eleven
        // were just added.
        Backend.waitFor(() -> count(home) == 11);
        View head = row(home, 0);
        assertEquals("王律师", text(head, R.id.user_info_champion_name));
        assertEquals("一级专家", text(head, R.id.user_check_tv));
        // An empty follow label with its icon visible is how the header looks while not followed.
        assertEquals("", text(head, R.id.focus_btn));
        assertEquals(View.VISIBLE, head.findViewById(R.id.focus_btn_img).getVisibility());
        assertEquals("直联咨询5分钟起", text(home.getWindow().getDecorView(), R.id.personal_start_minute));
        // Every other checked user in the store, which can include lawyers seeded by earlier
        // tests; recommendations are expected in this store order.
        final java.util.List<JsonObject> others = Backend.server().store.where("users", u -> u.get("checked").getAsBoolean()
                && u.get("uId").getAsLong() != lawyer.getuId());
        assertEquals(others.get(0).get("realName").getAsString(), text(row(home, 1), R.id.champion_name));

        // Scrolling far past the end loads the next page, until count equals the header plus every
        // other checked user.
        list(home).scrollBy(0, 100000);
        Backend.waitFor(() -> count(home) == 1 + others.size());
    }

    @Test
    public void followsAndUnfollowsFromTheHomepage() {
        final User me = Backend.signIn("13900000062", "secret1");
        final User lawyer = lawyer("13900000063", "李律师");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer, false);
        Backend.waitFor(() -> count(home) >= 1);

        // The follow control toggles: the first click follows and shows 已关注 with one follows row
        // in the store.
        Backend.click(row(home, 0).findViewById(R.id.focus_ll));
        Backend.waitFor(() -> "已关注".equals(text(row(home, 0), R.id.focus_btn)));
        assertEquals(1, follows(me, lawyer));

        // The second click unfollows: it confirms with a toast, clears the label and removes the
        // follows row.
        Backend.click(row(home, 0).findViewById(R.id.focus_ll));
        Backend.waitFor(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(row(home, 0), R.id.focus_btn));
        assertEquals(0, follows(me, lawyer));
    }

    @Test
    public void enlargesTheAvatar() {
        Backend.signIn("13900000064", "secret1");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer("13900000065", "赵律师"), false);
        Backend.waitFor(() -> count(home) >= 1);
        Backend.click(row(home, 0).findViewById(R.id.avatar));
        Dialog photos = ShadowDialog.getLatestDialog();
        assertTrue(photos.isShowing());
        assertNotNull(photos.findViewById(R.id.zoomViewPager));
    }

    @Test
    public void sharesTheHomepageLink() {
        User me = Backend.signIn("13900000066", "secret1");
        User lawyer = lawyer("13900000067", "钱律师");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer, false);
        Backend.waitFor(() -> count(home) >= 1);
        Backend.click(home.findViewById(R.id.tb_right));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        Backend.click(share.findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link joins the share host and path with xb set to the lawyer's id and user
        // set to the viewer's id.
        assertEquals(ApiUrls.getShareHost() + "/userCenter/shareXb.html?xb=" + lawyer.getuId() + "&user=" + me.getuId(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void consultsTheLawyer() {
        Backend.signIn("13900000068", "secret1");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer("13900000069", "孙律师"), false);
        Backend.waitFor(() -> count(home) >= 1);
        Backend.click(home.findViewById(R.id.one2one_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OneToOneStartDialog);
    }

    @Test
    public void opensCustomerService() {
        Backend.signIn("13900000075", "secret1");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer("13900000076", "冯律师"), false);
        Backend.waitFor(() -> count(home) >= 1);
        Backend.click(home.findViewById(R.id.customer_service_rl));
        // Waits because the chat screen is not started within the click; peek leaves the intent in
        // place for the get that follows.
        Backend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MessageChatServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensAnotherHomepageFromARecommendedRow() {
        Backend.signIn("13900000070", "secret1");
        lawyer("13900000071", "周律师");
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer("13900000072", "吴律师"), false);
        Backend.waitFor(() -> count(home) >= 2);
        // The user bound to row 1 is read before the click so the started intent's extras can be
        // compared with it.
        User shown = ((PersonalInfoAdapter) list(home).getAdapter()).getItem(1).getChampionUser();
        Backend.click(row(home, 1).findViewById(R.id.question_answer_lay_ll));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPersonalActy.class.getName(), next.getComponent().getClassName());
        assertEquals(shown.getuId(), next.getLongExtra("lawyerId", 0));
        // The next homepage is started with the same extras Homepage.open uses: lawyerId and the
        // real name as nickname.
        assertEquals(shown.getRealName(), next.getStringExtra("nickname"));
    }

    @Test
    public void showsTheRelativesAndTheGuideGroupThatLeadsToMyGuides() {
        Backend.signIn("13900000077", "secret1");
        User lawyer = lawyer("13900000078", "陈律师");
        ChampionScreens.guides(11, lawyer.getuId());
        // Seeds two guide relations: one with the lawyer as second argument, and one with the
        // lawyer first and a newly created user second; the homepage must then reach at least
        // three rows.
        ChampionScreens.guides(lawyer.getuId(), SessionRoutes.newUser(Backend.server().store, "13900000079", "secret1").get("uId").getAsLong());
        final UserPersonalActy home = open(UserPersonalActy.class, lawyer, false);
        Backend.waitFor(() -> count(home) >= 3);
        // The new user has only the default nickname, 用户 plus the last four digits of its phone.
        assertEquals("用户0079", text(row(home, 1), R.id.champion_name));
        assertEquals("张明", text(row(home, 2), R.id.champion_name));
        // Tapping the guide group's title opens GuideListActy with the from extra set to 1.
        Backend.click(row(home, 2).findViewById(R.id.guide_title));
        Intent guides = shadowOf(home).getNextStartedActivity();
        assertEquals(GuideListActy.class.getName(), guides.getComponent().getClassName());
        assertEquals(1, guides.getIntExtra("from", 0));
    }

    @Test
    public void showsTheHomepageOfAUserHandedOverWhole() {
        Backend.signIn("13900000073", "secret1");
        User lawyer = lawyer("13900000074", "郑律师");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActy.class);
        // UserInfoActy receives the whole User under userInfo instead of a lawyerId, and must
        // still show the lawyer's real name in the header.
        intent.putExtra("userInfo", lawyer);
        intent.putExtra("isSelf", false);
        final UserInfoActy home = Robolectric.buildActivity(UserInfoActy.class, intent).setup().get();
        Backend.waitFor(() -> count(home) >= 1);
        assertEquals("郑律师", text(row(home, 0), R.id.user_info_champion_name));
    }

    private static int follows(User me, User lawyer) {
        // Counts follows rows matching both ids; the follow test expects 1 after following and 0
        // after unfollowing.
        return Backend.server().store.where("follows", f -> f.get("userId").getAsLong() == me.getuId()
                && f.get("followedId").getAsLong() == lawyer.getuId()).size();
    }
}
