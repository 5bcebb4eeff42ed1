/*
 * Holds an application context in an eagerly created single instance; init stores the context's
 * application context rather than the passed context, so no activity is kept.
 */
package com.garritia.xb.utils;

import android.content.Context;

/**
 * 第三方SDK初始化时用的应用Context
 */
public class SdkInitHelper {

    private static final SdkInitHelper instance = new SdkInitHelper();

    private Context context;

    public static SdkInitHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
