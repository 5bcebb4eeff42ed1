package com.garritia.baseframe.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * 防止连续点击：与上一次点击相隔不到 MIN_INTERVAL 毫秒即为过快
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    public static synchronized boolean isFastDoubleClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isClickBlocked(Context context) {
        return isFastDoubleClick(context);
    }
}
