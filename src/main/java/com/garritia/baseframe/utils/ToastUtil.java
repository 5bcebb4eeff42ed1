/*
 * Shows toasts from plain text or string resources. The short-duration entry points all end in
 * showToast(Context, String), the long ones call Toast directly, and showTimed cancels its toast
 * after a given delay. Every path does nothing when the context is null.
 */
package com.garritia.baseframe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The resource is resolved only after the null check, so a null context never reaches
            // getString.
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            // Runs on the caller's thread; no thread switch happens here.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 提示类消息，显示时间较长
     */
    public static void showNotice(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示 millis 毫秒后收起
     */
    public static void showTimed(Context context, String msg, int millis) {
        if (context == null) {
            return;
        }
        // The toast starts as a short one and the cancel below can only shorten it, so a delay
        // longer than the short duration changes nothing.
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        // The delayed cancel runs on the main thread and keeps a reference to the toast until it
        // fires.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }

    public static void showToast(Context context, String msg, int millis) {
        // Same as showTimed; the int here is milliseconds, not a resource id.
        showTimed(context, msg, millis);
    }
}
