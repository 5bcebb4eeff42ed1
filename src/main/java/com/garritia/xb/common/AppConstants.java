/*
 * Holds app-wide values: event names and numeric report codes for analytics, image paths under
 * external storage, the socket state, and the headers sent when the socket connects. socketState
 * is mutable public static state, so any class can read or change it.
 */
package com.garritia.xb.common;

import android.os.Environment;

import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量: 统计事件名, 图片路径, 长连接状态
 */
public class AppConstants {

    // ---- 统计事件 (ToastUtils.recordEvent) ----
    public static final String CODE_LOGIN = "code_login";
    // (ToastUtils.show(Context, int) 上报编号)
    public static final int HELP_CLICK = 13;
    public static final int INVITE_TIP = 14;
    public static final int GUIDE_TIP = 15;
    public static final int GUIDE_TAG_CLICK = 16;
    public static final int TAG_CLICK_TIP = 17;
    public static final int TAG_CLICK_HINT = 18;
    public static final int CHAMPION_TAG_CLICK = 19;
    public static final String RECHARGE_QUICK_EVENT = "recharge_quick";
    public static final String RECHARGE_NORMAL_EVENT = "recharge_normal";

    // ---- 图片 ----
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/xb/";
    /** 缓存图片的目录, 以 / 结尾 */
    public static final String imageCachePath = ROOT + "cache/";
    /** 拍照写入的文件 */
    public static final String cameraImagePath = ROOT + "camera.jpg";
    public static final String CAPTURE_IMAGE_PATH = ROOT + "capture.jpg";
    public static final String PHOTO_PATH = ROOT + "photo.jpg";

    // ---- 长连接 ----
    /** 10000 = 已连接, 10001 = 已断开, 10002 = 出错 */
    public static int socketState = 10001;

    /** 长连接握手时带的头: 当前用户的 id */
    public static Map<String, String> getHeaders() {
        // Builds a new map on every call; with no logged-in user the map stays empty, so no uId
        // header is sent.
        Map<String, String> headers = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            headers.put("uId", String.valueOf(user.getuId()));
        }
        return headers;
    }
}
