/*
 * Plain stand-in for Umeng push (the served SDK carries only Android native libraries). No push
 * server is reached: register answers, on the main thread, with a device token made for this
 * install, as the service does; the token is kept in the app's preferences and is ready
 * (getRegistrationId) as soon as register has been called. Pushes reach the app only when a test
 * hands a UMessage to the handlers (getMessageHandler, getNotificationClickHandler).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private String registrationId = "";
    private int notificationPlaySound;
    private int muteDurationSeconds;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        registrationId = prefs.getString("device_token", "");
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", registrationId).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registrationId);
            }
        });
    }

    /** The device token, or "" before register is called. */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
