/*
 * Plain stand-in for Huawei push (not served). No push server is reached: the token the service
 * would send to a push receiver never comes, and no message arrives.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }
}
