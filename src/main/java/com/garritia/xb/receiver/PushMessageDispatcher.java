/*
 * Routes the push service's callbacks without keeping any state of its own. The registration token
 * is written to the static BackService.pushId. A custom pass-through message is rebroadcast on the
 * default EventBus. A tapped notification whose custom field holds a URI is opened as a VIEW
 * intent aimed at TransparentActy.
 */
package com.garritia.xb.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.xb.service.BackService;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

/**
 * 推送的分发: 设备token交给长连接, 透传消息通知各界面刷新, 点击通知按其中的链接打开对应界面
 */
public class PushMessageDispatcher {

    /**
     * 推送注册成功拿到的设备token, 长连接发消息时带上它
     */
    public static void registerDeviceToken(String token) {
        LogUtil.d("push", "deviceToken=" + token);
        // Each call replaces the previous token held in the static field.
        BackService.pushId = token;
    }

    /**
     * 透传消息: 有新消息, 首页和消息页刷新并更新未读数
     */
    public static void handleCustomMessage(UmengMessageHandler handler, Context context, UMessage msg) {
        // Posts event code 5 with the raw msg.custom payload to every subscriber of the default
        // EventBus, with no filtering or null check here.
        EventBus.getDefault().post(new BaseEvent(5, msg.custom));
    }

    /**
     * 点击通知: custom 是链接, 交给 TransparentActy 打开
     */
    public static void handleNotificationClick(Context context, UMessage msg) {
        // A null or empty custom field means there is no link, so the tap is ignored rather than
        // building an intent from an empty URI.
        if (TextUtils.isEmpty(msg.custom)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.custom));
        // The class name is built from the package name at run time, so TransparentActy must sit
        // in the ui.acty subpackage of the application's package.
        intent.setClassName(context, context.getPackageName() + ".ui.acty.TransparentActy");
        // NEW_TASK is needed because the context here need not be an Activity, and Android rejects
        // starting an activity from a non-Activity context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
