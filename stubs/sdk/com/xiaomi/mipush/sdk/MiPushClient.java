/*
 * Plain stand-in for Xiaomi push (not served). No push server is reached: registerPush gives this
 * install a registration id, which getRegId returns (null before), and no message arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
