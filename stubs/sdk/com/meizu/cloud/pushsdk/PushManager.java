/*
 * Plain stand-in for Meizu push (not served). No push server is reached: register gives this
 * install a push id, which getPushId returns (null before), and no message arrives.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getPushId(Context context) {
        return pushId;
    }
}
