/*
 * Plain stand-in for Umeng's common SDK (the served one fails the JVM's verifier under the test
 * host): initialising it only keeps the settings.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
