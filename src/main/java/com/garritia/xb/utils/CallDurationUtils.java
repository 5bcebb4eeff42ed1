/*
 * Keeps one pending call-duration record in the app's shared preferences as a single string of the
 * duration and order id joined by a slash; each save replaces the previous record.
 */
package com.garritia.xb.utils;

import android.content.SharedPreferences;

import com.garritia.xb.ui.BaseApplication;

/**
 * 未上传成功的通话时长, 保存为 "时长/订单id", 下次启动时补传
 */
public class CallDurationUtils {

    private static final String KEY_CALL_DURATION = "call_duration";

    public static String getCallDuration() {
        return prefs().getString(KEY_CALL_DURATION, "");
    }

    public static void saveCallDuration(String duration, String billId) {
        // commit writes synchronously, so the record is stored before this returns; for example,
        // duration 120 with order 55 is stored as 120/55.
        prefs().edit().putString(KEY_CALL_DURATION, duration + "/" + billId).commit();
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getAppPrefs();
    }
}
