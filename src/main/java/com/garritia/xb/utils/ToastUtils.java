/*
 * Only show(Context, String) displays anything, as a short toast. show(Context, int) forwards to
 * onEvent, and both onEvent and recordEvent just write one debug log line with the event number or
 * name.
 */
package com.garritia.xb.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示和统计: show(String) 弹出提示; 统计事件以编号(show(int)/onEvent)或名字(recordEvent)上报
 */
public class ToastUtils {

    private static final String TAG = "ToastUtils";

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 上报编号为 eventIndex 的统计事件 */
    public static void show(Context context, int eventIndex) {
        // No toast here: the index goes straight to onEvent, which only logs it.
        onEvent(context, eventIndex);
    }

    public static void onEvent(Context context, int eventIndex) {
        Log.d(TAG, "event " + eventIndex);
    }

    /** 上报名为 eventId 的统计事件 */
    public static void recordEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
