/*
 * Plain stand-in for Umeng push's notification click handler (see PushAgent): the app overrides
 * what a tap on a notification with a custom action does.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
