/*
 * Tests the message tab's conversation list in Robolectric against the stub backend. Each test
 * signs in, creates the other users straight in the stub's store, and starts conversations over
 * HTTP with converse. It then opens the tab and lays out its rows with the MessageScreens helpers.
 * The tests cover order and paging, what a row click opens, the unread badge, the swipe-menu
 * buttons, and the title bar. The assertions read both the rendered views and the stub's store
 * rows, such as groupMembers, favorites and systemMessages.
 */
package com.garritia.xb.ui.acty.message;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.server.MessageRoutes;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.server.StubServer;
import com.garritia.xb.ui.acty.MineActivity;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.ui.acty.reservation.UnPaidActy;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garritia.xb.ui.acty.message.MessageScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list of the message tab and what its rows and title bar do. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    /**
     * A fixed uId used as the lawyer. It is never created here; the tests expect the stub to show
     * it as 张律师 and use it as an order's expertId.
     */
    private static final long LAWYER = 11;

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    /**
     * Shorthand for the stub that every test's store lookups go through.
     */
    private static StubServer server() {
        return Backend.server();
    }

    /**
     * Creates an account directly in the stub's store without signing in, and returns its uId.
     */
    private static long newUser(String phone) {
        return SessionRoutes.newUser(server().store, phone, "secret1").get("uId").getAsLong();
    }

    /**
     * Scans the group's members for the given user. It throws an AssertionError when absent, so a
     * missing row fails the test instead of returning null.
     */
    private static JsonObject member(long groupId, long uId) {
        for (JsonObject m : server().store.where("groupMembers", m -> m.get("groupId").getAsLong() == groupId)) {
            if (m.get("uId").getAsLong() == uId) {
                return m;
            }
        }
        throw new AssertionError("no member");
    }

    /** A finger's tap on the view: down and up at its centre, on the screen. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsConversationsNewestFirstWithTheGuidanceRowOnTop() {
        User me = Backend.signIn("13911000101", "secret1");
        long guide = newUser("13911000102");
        long group = converse(guide, me.getuId(), "欢迎");
        // Marks the first conversation as the guidance one, though it is the oldest.
        server().store.find("groups", "groupId", group).addProperty("guidance", true);
        converse(newUser("13911000103"), me.getuId(), "第一条");
        converse(LAWYER, me.getuId(), "第二条");

        List<View> rows = rows(openMessageTab());
        // Three rows are expected. The guidance row comes first and is checked only by its unread
        // badge. The rest follow newest first, so the lawyer's 第二条 precedes 第一条.
        assertEquals(3, rows.size());
        assertEquals("1", text(rows.get(0), R.id.unread_msg_number));
        assertEquals("张律师", text(rows.get(1), R.id.name));
        assertEquals("第二条", text(rows.get(1), R.id.message_new));
        assertEquals("用户0103", text(rows.get(2), R.id.name));
    }

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() {
        User me = Backend.signIn("13911000111", "secret1");
        // 21 conversations from phones 13911200100 to 13911200120, one more than the first page's
        // 20 rows.
        for (int i = 0; i < 21; i++) {
            converse(newUser(String.format("139112001%02d", i)), me.getuId(), "消息" + i);
        }
        RecyclerView list = openMessageTab();
        // The rows are laid out once so the first page is bound before the count is read.
        rows(list);
        assertEquals(20, list.getAdapter().getItemCount());
        // A scroll far beyond the end reaches the list's last row, which is expected to load the
        // next page.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        List<View> rows = rows(list);
        // The oldest conversation, 消息0, must end up last, since the list is newest first.
        assertEquals("消息0", text(rows.get(rows.size() - 1), R.id.message_new));
    }

    @Test
    public void opensTheChatOrTheUnpaidOrderOfALawyer() {
        User me = Backend.signIn("13911000121", "secret1");
        converse(LAWYER, me.getuId(), "您好");
        RecyclerView list = openMessageTab();
        // host(list) is the MainActy that owns the list, so the chat intent is looked up there.
        Backend.click(rows(list).get(0));
        settle();
        MessageChatActivity chat = next(host(list), MessageChatActivity.class);
        settle();
        assertEquals("您好", text(rows((RecyclerView) chat.findViewById(R.id.chat_recycler)).get(0), R.id.msg_lawyer_content));

        JsonObject order = new JsonObject();
        order.addProperty("payerId", me.getuId());
        order.addProperty("expertId", LAWYER);
        order.addProperty("orderId", 77);
        // An order between this user and the lawyer, stored with status -1. After it exists, the
        // same row click must open UnPaidActy instead of the chat.
        order.addProperty("status", -1);
        server().store.insert("billOrders", null, order);
        Backend.click(rows(list).get(0));
        settle();
        UnPaidActy unpaid = next(host(list), UnPaidActy.class);
        assertEquals("订单号：77", text(unpaid.getWindow().getDecorView(), R.id.unpaid_order));
    }

    @Test
    public void aLawyerSeesAClientsConversationOnceAndOpensIt() {
        // The account is created through MineScreens.account; the test treats it as a lawyer.
        User lawyer = MineScreens.account("13911000181", true, 0);
        converse(newUser("13911000182"), lawyer.getuId(), "律师您好");
        RecyclerView list = openMessageTab();
        // The client's conversation must appear as a single row and count once toward the unread
        // total.
        assertEquals(1, rows(list).size());
        assertEquals(1, UserManager.getInstance().getUnreadCount(list.getContext()));
        Backend.click(rows(list).get(0));
        settle();
        MessageChatActivity chat = next(host(list), MessageChatActivity.class);
        settle();
        assertEquals("律师您好", text(rows((RecyclerView) chat.findViewById(R.id.chat_recycler)).get(0), R.id.msg_lawyer_content));
    }

    @Test
    public void opensTheSystemNoticesAndClearsTheirCount() {
        User me = Backend.signIn("13911000131", "secret1");
        // notify stores a system message for the user, which the list shows as the 系统通知 row.
        MessageRoutes.notify(server().store, me.getuId(), "您的问题有了新回答");
        RecyclerView list = openMessageTab();
        View row = rows(list).get(0);
        assertEquals("系统通知", text(row, R.id.name));
        assertEquals("1", text(row, R.id.unread_msg_number));
        Backend.click(row);
        settle();
        next(host(list), SystemMessageActivity.class);
        // Opening the notices must mark the stored message read, and the relaid list must then
        // hide the badge.
        assertTrue(server().store.find("systemMessages", "uId", me.getuId()).get("read").getAsBoolean());
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void theBadgeMarksAConversationReadWithoutOpeningIt() {
        User me = Backend.signIn("13911000141", "secret1");
        long group = converse(newUser("13911000142"), me.getuId(), "在吗");
        converse(newUser("13911000143"), me.getuId(), "你好");
        RecyclerView list = openMessageTab();
        assertEquals(2, UserManager.getInstance().getUnreadCount(list.getContext()));
        // The newer conversation 你好 is row 0, so row 1 is the group of 在吗 whose badge is tapped.
        tap(rows(list).get(1).findViewById(R.id.unread_msg_number));
        settle();
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.unread_msg_number).getVisibility());
        // The tap must zero the user's unReadNum in the stub, and the total drops from 2 to 1.
        assertEquals(0, member(group, me.getuId()).get("unReadNum").getAsInt());
        assertEquals(1, UserManager.getInstance().getUnreadCount(list.getContext()));
        // Drains every intent the tab started and checks that none of them opened the chat.
        for (Intent intent = shadowOf(host(list)).getNextStartedActivity(); intent != null; intent = shadowOf(host(list)).getNextStartedActivity()) {
            assertNotEquals(MessageChatActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void favouritesAndUnfavouritesTheLawyerFromTheSwipeMenu() {
        User me = Backend.signIn("13911000151", "secret1");
        converse(LAWYER, me.getuId(), "您好");
        RecyclerView list = openMessageTab();
        // The exclusive button in a lawyer's row toggles the favourite: the first click adds it
        // and the second removes it.
        View exclusive = rows(list).get(0).findViewById(R.id.exclusive);
        assertEquals(View.VISIBLE, exclusive.getVisibility());
        Backend.click(exclusive);
        settle();
        assertEquals("已收藏至：我的律师", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().store.where("favorites", f -> f.get("uId").getAsLong() == me.getuId()).size());

        Backend.click(rows(list).get(0).findViewById(R.id.exclusive));
        settle();
        assertEquals("已取消专属", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().store.where("favorites", f -> f.get("uId").getAsLong() == me.getuId()).size());
    }

    @Test
    public void deletesAConversationAndTheNotices() {
        User me = Backend.signIn("13911000161", "secret1");
        long group = converse(newUser("13911000162"), me.getuId(), "再见");
        MessageRoutes.notify(server().store, me.getuId(), "通知");
        RecyclerView list = openMessageTab();
        assertEquals(2, rows(list).size());
        // Rows are found by name because the order of the notices row and the conversation is not
        // fixed by this test.
        Backend.click(row(list, "用户0162").findViewById(R.id.btDelete));
        settle();
        // Deleting a conversation sets the member's deleted flag and keeps the row in the store.
        assertTrue(member(group, me.getuId()).get("deleted").getAsBoolean());
        assertEquals(1, rows(list).size());
        Backend.click(row(list, "系统通知").findViewById(R.id.btDelete));
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).size());
        // Deleting the notices removes the user's systemMessages rows from the store.
        assertTrue(server().store.where("systemMessages", m -> m.get("uId").getAsLong() == me.getuId()).isEmpty());
    }

    @Test
    public void theTitleBarOpensMyPageAndSearch() {
        Backend.signIn("13911000171", "secret1");
        RecyclerView list = openMessageTab();
        Activity main = host(list);
        // The title bar is not inside the list, so the code climbs three parents up from the list
        // to reach the page that holds it.
        View page = (View) list.getParent().getParent().getParent();
        Backend.click(page.findViewById(R.id.user_avatar));
        started(main, MineActivity.class);
        Backend.click(page.findViewById(R.id.tb_right));
        started(main, SearchActy.class);
    }
}
