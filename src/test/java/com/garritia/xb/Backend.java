package com.garritia.xb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.garritia.baseframe.utils.ClickUtils;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.bean.User;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.view.UserEditItem;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.server.StubServer;
import com.garritia.xb.service.BackService;
import com.garritia.xb.utils.ForegroundMonitor;
import com.garritia.xb.ui.acty.MainActy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.callsdk.ILVCallManager;

import org.java_websocket.WebSocket;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server replacement, started once per Robolectric sandbox, with the app
 * pointed at it (xb.server), and a signed-in user for tests that need one. Call server() in a
 * static @BeforeClass method, before the app loads ApiUrls.
 */
public final class Backend {

    private static StubServer server;
    /** Requests whose URL holds this text fail as if the network were down; reset() clears it. */
    public static volatile String failing;

    private Backend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("xb.server", server.origin());
        }
        return server;
    }

    /**
     * Starts the next test as if it ran alone (FreshStart calls it before each test): screens and
     * services of earlier tests stay open in the sandbox, so their EventBus subscriptions, call SDK
     * listeners and sockets are dropped, and the server's data goes back to the seed; the app's task
     * is listed as on a device (Robolectric lists none). It also starts the server before the first test, whichever class runs first, so that the app loads
     * ApiUrls with xb.server set.
     */
    static synchronized void reset() throws ReflectiveOperationException, InterruptedException {
        server();
        // answers to earlier requests would reach this test on the main looper
        for (long end = System.currentTimeMillis() + 10000; busy() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        if (Looper.getMainLooper() != null) {
            shadowOf(Looper.getMainLooper().getQueue()).reset();
        }
        server.store.reset();
        failing = null;
        OkHttpClient client = (OkHttpClient) field(ApiClient.class, "client").get(null);
        if (client.interceptors().isEmpty()) {
            client.interceptors().add(chain -> {
                String part = failing;
                if (part != null && chain.request().urlString().contains(part)) {
                    throw new IOException("network down (test)");
                }
                return chain.proceed(chain.request());
            });
        }
        for (WebSocket socket : server.socket().getConnections()) {
            socket.close();
        }
        BackService.socketClient = null;
        AppConstants.socketState = 10001;
        ILVCallManager.getInstance().reset();
        // each test has an Application of its own, and the monitor registers with the first only
        field(ForegroundMonitor.class, "instance").set(null, null);
        // BackService reads the top of the app's task for each chat message; the app is not made
        // yet, and the list is the sandbox's, so a new shadow sets it
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName("com.garritia.xb", MainActy.class.getName());
        new ShadowActivityManager().setTasks(Collections.singletonList(task));
        EventBus bus = (EventBus) field(EventBus.class, "defaultInstance").get(null);
        if (bus != null) {
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field(EventBus.class, "typesBySubscriber").get(bus)).keySet())) {
                bus.unregister(subscriber);
            }
            bus.removeAllStickyEvents();
        }
    }

    /** True while the app has requests in flight. */
    private static boolean busy() throws ReflectiveOperationException {
        Dispatcher calls = ((OkHttpClient) field(ApiClient.class, "client").get(null)).getDispatcher();
        return calls.getRunningCallCount() + calls.getQueuedCallCount() > 0;
    }

    /** Runs the main looper until the app has no request in flight, e.g. a screen's first loads. */
    public static void settle() {
        waitFor(() -> {
            try {
                return !busy() && shadowOf(Looper.getMainLooper()).isIdle();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Makes an account in the store (or takes the existing one) and signs it in on the app side. */
    public static User signIn(String phone, String password) {
        StubServer s = server();
        JsonObject row = s.store.find("users", "phoneNumber", phone);
        if (row == null) {
            row = SessionRoutes.newUser(s.store, phone, password);
        }
        User user = new Gson().fromJson(SessionRoutes.publicUser(row), User.class);
        user.setPassword(password);
        UserManager.getInstance().setUser(user);
        return user;
    }

    /** Signs the account in over HTTP as the device with that token would. */
    public static void signInOn(String phone, String password, String deviceToken) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server().origin() + "/v1/public/signin").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(("phoneNum=" + phone + "&password=" + password + "&deviceToken=" + deviceToken).getBytes("UTF-8"));
            if (connection.getResponseCode() != 200) {
                throw new AssertionError("sign-in answered " + connection.getResponseCode());
            }
            connection.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Types text into the screen's UserEditItem with the given id. */
    public static void type(Activity activity, int itemId, String text) {
        ((UserEditItem) activity.findViewById(itemId)).getEditTextView().setText(text);
    }

    /**
     * Clicks the view a second after the last click, so that the fast-click guard doesn't drop it
     * (the guard's last time is static and outlives the clock that each test starts anew).
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, SystemClock.elapsedRealtime() - 1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Waits until the server has "sent" a verify code to the phone, and returns it. */
    public static String waitForCode(final String phone) {
        waitFor(() -> server().verifyCodes.last(phone) != null);
        return server().verifyCodes.last(phone);
    }

    /** Runs the main looper until done holds (network answers arrive on it), at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
