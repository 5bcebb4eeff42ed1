/*
 * Plain stand-in for Umeng push's message handler (see PushAgent): the app overrides what a
 * custom message does.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
