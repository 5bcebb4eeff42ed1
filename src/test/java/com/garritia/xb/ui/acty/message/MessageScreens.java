package com.garritia.xb.ui.acty.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.StubServer;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.fragment.message.MessageNewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support of the message screens: the message tab, the rows a list shows, the chat. */
public final class MessageScreens {

    private MessageScreens() {
    }

    /** Starts the app and opens the message tab; returns its list once the first load is shown. */
    public static RecyclerView openMessageTab() {
        MainActy main = Robolectric.buildActivity(MainActy.class).setup().get();
        View tab = main.findViewById(R.id.tab_msg);
        if (tab != null) {
            // MainActy drops a tab switch within 200 ms (real time) of the last one, its start's
            pause(250);
            Backend.click(tab);
        }
        settle();
        MessageNewFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageNewFragment) {
                fragment = (MessageNewFragment) f;
            }
        }
        return fragment.getRecyclerView();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that shows the view. */
    static Activity host(View view) {
        return (Activity) view.getContext();
    }

    /** Lays the list out on a 720x1280 screen and returns the rows it shows. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row of the list whose name is the given one. */
    static View row(RecyclerView list, String name) {
        for (View row : rows(list)) {
            if (name.equals(text(row, R.id.name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** The chat of the message tab's row with the given name, opened by a tap on the row. */
    public static MessageChatActivity openChat(String name) {
        RecyclerView list = openMessageTab();
        Backend.click(row(list, name));
        settle();
        MessageChatActivity chat = next(host(list), MessageChatActivity.class);
        settle();
        return chat;
    }

    /** The activity the given one started last, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The last intent the activity started for the given screen (others it started are skipped). */
    static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        return found;
    }

    /** The chat with the user, opened as a profile's message button opens it. */
    static MessageChatActivity chatWith(User me, User other) {
        Intent intent = new Intent();
        intent.putExtra("otherID", "" + other.getuId());
        intent.putExtra("senderUid", "" + me.getuId());
        intent.putExtra("receiverUid", "" + other.getuId());
        intent.putExtra("from", 1);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
        settle();
        return chat;
    }

    /** Runs the main looper until no request is under way and every answer was handed on. */
    public static void settle() {
        Backend.waitFor(() -> {
            try {
                Field field = ApiClient.class.getDeclaredField("client");
                field.setAccessible(true);
                Dispatcher dispatcher = ((OkHttpClient) field.get(null)).getDispatcher();
                return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static void send(MessageChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_input)).setText(text);
        Backend.click(chat.findViewById(R.id.chat_send));
        settle();
    }

    /** What another client of the service does: opens the two users' chat and writes; returns the group id. */
    public static long converse(long from, long to, String text) {
        long groupId = post("/message/addNewGroupForOneToOne", "senderUid=" + from + "&receiverUid=" + to)
                .get("groupId").getAsLong();
        post("/message/pushMessageToGroup", "senderUid=" + from + "&groupId=" + groupId + "&type=0&content=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
        return groupId;
    }

    /** What a caller's app does for a call the other side does not answer: makes its bill, then hangs up. */
    static void callAndHangUp(long from, long to) {
        long billId = post("/bill/createBill", "senderUid=" + from + "&receiverUid=" + to).get("billId").getAsLong();
        post("/bill/" + billId + "/" + from + "/userCloseConnect", "");
    }

    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Backend.server().origin() + StubServer.API + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts a message into the group as the sender, as the service's other clients would. */
    public static void storeMessage(StubServer server, long groupId, long sender, int type, String content, String actionUrl) {
        JsonObject message = new JsonObject();
        message.addProperty("groupId", groupId);
        message.addProperty("senderUid", sender);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("actionUrl", actionUrl);
        message.addProperty("created", System.currentTimeMillis() / 1000);
        server.store.insert("commonMessages", "commonMessageId", message);
    }
}
