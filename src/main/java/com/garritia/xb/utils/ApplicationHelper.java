/*
 * Keeps the application context instead of the Context passed in, so the static field never holds
 * an Activity.
 */
package com.garritia.xb.utils;

import android.content.Context;

/**
 * 保存应用Context, 供没有界面的地方使用
 */
public class ApplicationHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
