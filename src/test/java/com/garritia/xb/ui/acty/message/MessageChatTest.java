/*
 * Tests the chat screens in Robolectric against the stub backend reached through Backend. Each
 * test signs users in and seeds messages. It seeds them by sending through the chat screen, by
 * posting to the HTTP routes with converse, or by writing rows straight into the stub's store with
 * storeMessage. It then lays out the screens and checks the rows they render. Own messages are
 * read from msg_user_content and the other member's from msg_lawyer_content. One test delivers a
 * push through the push SDK's click handler, and another connects a real WebSocket client as the
 * other member's device.
 */
package com.garritia.xb.ui.acty.message;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.TransparentActy;
import com.garritia.xb.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.garritia.xb.ui.acty.message.MessageScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screens: two users write to each other, also over the socket; the card, picture and link in a message; a push opens a chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatTest {

    /**
     * Calls Backend.server() once before the class's tests; every test reaches the stub's store
     * and socket through the same call afterwards.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void twoNewUsersExchangeMessages() {
        // Bob signs in first so his account exists. Ann signs in last, and chatWith(ann, bob)
        // opens the chat from Ann's side with Bob as the other member.
        User bob = Backend.signIn("13911000002", "secret1");
        User ann = Backend.signIn("13911000001", "secret1");
        MessageChatActivity chat = chatWith(ann, bob);
        // The title expects the default name built from the other member's last four phone digits:
        // 13911000002 gives 用户0002.
        assertEquals("用户0002", text(chat.findViewById(R.id.chat_bar), R.id.tb_tv));
        send(chat, "你好，想咨询一下");
        RecyclerView thread = (RecyclerView) chat.findViewById(R.id.chat_recycler);
        // Ann's own message is rendered in the msg_user_content view of the first row.
        assertEquals("你好，想咨询一下", text(rows(thread).get(0), R.id.msg_user_content));

        // Bob's message tab lists Ann's message as unread; opening it shows the thread
        Backend.signIn("13911000002", "secret1");
        // Signing in as Bob again and calling openMessageTab builds a fresh MainActy, so the list
        // is loaded for the account signed in last.
        List<View> list = rows(openMessageTab());
        assertEquals("用户0001", text(list.get(0), R.id.name));
        assertEquals("你好，想咨询一下", text(list.get(0), R.id.message_new));
        assertEquals("1", text(list.get(0), R.id.unread_msg_number));
        Backend.click(list.get(0));
        // The row click's intent is taken from the started activities and used to build Bob's
        // chat. settle then waits for its thread to load.
        MessageChatActivity bobChat = next(chat, MessageChatActivity.class);
        settle();
        RecyclerView bobThread = (RecyclerView) bobChat.findViewById(R.id.chat_recycler);
        // On Bob's side the same message is the other member's, so it shows in msg_lawyer_content.
        assertEquals("你好，想咨询一下", text(rows(bobThread).get(0), R.id.msg_lawyer_content));
        send(bobChat, "请讲");
        // Bob's reply comes after Ann's message, at index 1, on his own side.
        assertEquals("请讲", text(rows(bobThread).get(1), R.id.msg_user_content));

        // Ann reads the answer in her list and in the chat
        Backend.signIn("13911000001", "secret1");
        List<View> annList = rows(openMessageTab());
        assertEquals("请讲", text(annList.get(0), R.id.message_new));
        MessageChatActivity again = chatWith(ann, bob);
        List<View> annThread = rows((RecyclerView) again.findViewById(R.id.chat_recycler));
        // Reopening the chat as Ann loads both messages from the stub, not only the one she sent.
        assertEquals(2, annThread.size());
        assertEquals("请讲", text(annThread.get(1), R.id.msg_lawyer_content));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        User bob = Backend.signIn("13911000004", "secret1");
        User ann = Backend.signIn("13911000003", "secret1");
        MessageChatActivity chat = chatWith(ann, bob);
        // Whitespace only: the chat treats it as empty, so the toast must appear and nothing may
        // reach the adapter.
        send(chat, "   ");
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getAdapter().getItemCount());
        // The check also runs on the server side. It scans every stored commonMessages row,
        // because the predicate always returns true, and requires that none came from Ann.
        assertTrue(Backend.server().store.where("commonMessages", m -> true).stream()
                .noneMatch(m -> m.get("senderUid").getAsLong() == ann.getuId()));
    }

    @Test
    public void theCardPictureAndLinkOfAMessageOpenTheirScreens() {
        User bob = Backend.signIn("13911000006", "secret1");
        User ann = Backend.signIn("13911000005", "secret1");
        send(chatWith(ann, bob), "hi");
        // The group is found through the stub's store, by the message Ann's "hi" created, so the
        // next rows land in the same conversation.
        long group = Backend.server().store.find("commonMessages", "senderUid", ann.getuId()).get("groupId").getAsLong();
        JsonObject card = new JsonObject();
        card.addProperty("content", "推荐律师");
        // expertInfo is itself a JSON string nested inside the content JSON, hence the escaped
        // quotes.
        card.addProperty("expertInfo", "{\"uId\":11,\"nickName\":\"张律师\",\"realName\":\"张明\",\"lawyerTags\":\"婚姻家庭\"}");
        // Three rows are stored straight into the group. The card JSON gets type 8, the picture
        // path type 1, and Ann's text type 0 with an action URL. Bob sends the first two, so they
        // render on the other side.
        storeMessage(Backend.server(), group, bob.getuId(), 8, card.toString(), null);
        storeMessage(Backend.server(), group, bob.getuId(), 1, "pic/1.png", null);
        storeMessage(Backend.server(), group, ann.getuId(), 0, "{\"content\":\"查看详情\"}", "xb://web?url=http://127.0.0.1/detail");

        MessageChatActivity chat = chatWith(ann, bob);
        List<View> thread = rows((RecyclerView) chat.findViewById(R.id.chat_recycler));
        // Four rows: the "hi" sent through the screen plus the three stored ones, in that order.
        assertEquals(4, thread.size());

        // the expert card opens the lawyer's profile
        assertEquals("张律师", text(thread.get(1), R.id.msg_lawyer_champion_name));
        // The card shows nickName 张律师, yet the profile intent is expected to carry uId 11 as
        // lawyerId and realName 张明 as nickname.
        Backend.click(thread.get(1).findViewById(R.id.msg_lawyer_champion_ll));
        Intent profile = started(chat, UserPersonalActy.class);
        assertEquals(11L, profile.getLongExtra("lawyerId", 0));
        assertEquals("张明", profile.getStringExtra("nickname"));

        // a picture opens full screen
        Backend.click(thread.get(2).findViewById(R.id.msg_other_pic));
        // The picture is expected to open in a dialog that is showing, not in a new activity.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a link in my message opens the page
        Backend.click(thread.get(3).findViewById(R.id.msg_user_content));
        assertEquals("http://127.0.0.1/detail", next(chat, MessageUrlActivity.class).getIntent().getStringExtra("url"));
    }

    /** The card of an expert without tags shows its text, sent or received, not the raw message. */
    @Test
    public void aCardOfAnExpertWithoutTagsShowsItsText() {
        // Reuses the accounts of the card test; signIn with an existing phone is expected to
        // return that account.
        User bob = Backend.signIn("13911000006", "secret1");
        User ann = Backend.signIn("13911000005", "secret1");
        // converse posts Ann's "hi" over HTTP and returns the group id it created.
        long group = converse(ann.getuId(), bob.getuId(), "hi");
        for (User sender : new User[]{ann, bob}) {
            JsonObject card = new JsonObject();
            // One card per sender; the content is suffixed with the sender's uId so the two rows
            // can be told apart.
            card.addProperty("content", "推荐律师" + sender.getuId());
            card.addProperty("expertInfo", "{\"uId\":11,\"nickName\":\"张律师\"}");
            // The expertInfo has no lawyerTags, which is the case this test checks.
            storeMessage(Backend.server(), group, sender.getuId(), 8, card.toString(), null);
        }
        List<View> thread = rows((RecyclerView) chatWith(ann, bob).findViewById(R.id.chat_recycler));
        // Without tags the card falls back to a plain text row holding its content. Ann's card
        // sits at index 1 on her side, and Bob's at index 2 on the other side.
        assertEquals("推荐律师" + ann.getuId(), text(thread.get(1), R.id.msg_user_content));
        assertEquals("推荐律师" + bob.getuId(), text(thread.get(2), R.id.msg_lawyer_content));
    }

    @Test
    public void aPushOpensTheChatByItsGroupTitledWithTheOtherMember() {
        User bob = Backend.signIn("13911000008", "secret1");
        User ann = Backend.signIn("13911000007", "secret1");
        // Bob writes to Ann over HTTP, so the group exists before the push points at it.
        long group = converse(bob.getuId(), ann.getuId(), "在吗");
        UMessage push = new UMessage();
        // The push's custom field is the deep link naming the group and both members, as a real
        // notification would carry it.
        push.custom = "xb://app/private-message?groupType=0&groupId=" + group + "&senderUid=" + bob.getuId() + "&receiverUid=" + ann.getuId();
        Application app = RuntimeEnvironment.getApplication();
        // Calls the push SDK's click handler directly, the path a tap on the notification takes.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push);
        // The handler starts TransparentActy; it is built from the application's next started
        // intent, and it in turn starts the chat.
        TransparentActy link = Robolectric.buildActivity(TransparentActy.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MessageChatActivity chat = next(link, MessageChatActivity.class);
        settle();
        // The title shows the other member Bob: 13911000008 gives 用户0008.
        assertEquals("用户0008", text(chat.findViewById(R.id.chat_bar), R.id.tb_tv));
        assertEquals("在吗", text(rows((RecyclerView) chat.findViewById(R.id.chat_recycler)).get(0), R.id.msg_lawyer_content));
    }

    /** A message sent in the chat reaches the other member's open socket (Bob's other device). */
    @Test
    public void aSentMessageReachesTheOtherMembersSocket() throws Exception {
        User bob = Backend.signIn("13911000010", "secret1");
        User ann = Backend.signIn("13911000009", "secret1");
        // A copy-on-write list, because onMessage runs on the socket client's thread while waitFor
        // reads on the test thread.
        List<JsonObject> received = new CopyOnWriteArrayList<>();
        // The socket URL uses the stub's socket port, and the uId header makes the stub treat this
        // connection as Bob's.
        WebSocketClient bobsDevice = new WebSocketClient(new URI("ws://127.0.0.1:" + Backend.server().socket().getPort() + "/ws"),
                new Draft_6455(), Collections.singletonMap("uId", "" + bob.getuId())) {
            @Override
            public void onMessage(String text) {
                received.add(JsonParser.parseString(text).getAsJsonObject());
            }

            // The remaining callbacks are abstract in WebSocketClient, so they are given empty
            // bodies.
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // connectBlocking waits for the handshake and returns true only if the connection opened.
        assertTrue(bobsDevice.connectBlocking());
        send(chatWith(ann, bob), "在吗");
        // Polls until a frame with messageType 1 whose messageContent contains the sent text
        // arrives on Bob's socket.
        Backend.waitFor(() -> received.stream().anyMatch(m -> m.get("messageType").getAsInt() == 1
                && m.get("messageContent").getAsString().contains("在吗")));
        // Closes the socket so it does not stay open into later tests.
        bobsDevice.closeBlocking();
    }
}
