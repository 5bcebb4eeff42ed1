/*
 * Reports connectivity from the active network's NetworkInfo. Every yes/no query here reduces to
 * isNetworkAvailable or its negation, so the several names are interchangeable. isOfflineWithTip
 * and checkNetwork also show a toast when there is no network, and getNetworkType classifies the
 * connection by its type and mobile subtype. A null context reads as no network in all of them.
 */
package com.garritia.baseframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garritia.xb.R;

/**
 * 网络状态：available/connected 为有网，unavailable/disconnected/offline/blocked 为无网
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only a connected network counts as available, not one that is still connecting; having
        // no active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isDisconnected(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isOffline(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isBlocked(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * 无网时提示并返回 true
     */
    public static boolean isOfflineWithTip(Context context) {
        if (isNetworkAvailable(context)) {
            return false;
        }
        ToastUtil.show(context, R.string.bf_network_unavailable);
        return true;
    }

    /**
     * 有网返回 true，无网时提示
     */
    public static boolean checkNetwork(Context context) {
        // The result is inverted so callers can write if (!checkNetwork(ctx)) return; the tip is
        // still shown on the offline path.
        return !isOfflineWithTip(context);
    }

    /**
     * 连接类型："WIFI"、"2G"、"3G"、"4G"，无网为 ""
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connection other than Wi-Fi is sorted by its subtype: the five subtypes listed give
        // 2G and LTE gives 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Every other subtype, including unknown ones, is reported as 3G.
            default:
                return "3G";
        }
    }

    /**
     * 防止连续点击
     */
    public static boolean isFastClick(Context context) {
        return ClickUtils.isFastDoubleClick(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The service is looked up through the application context. A missing service or no active
        // network both yield null, which the callers read as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
