/*
 * Makes a view focusable, including in touch mode, before requesting focus, so views that are not
 * focusable by default can still take it.
 */
package com.garritia.baseframe.utils;

import android.view.View;

/**
 * 控件操作
 */
public class ViewUtils {

    /**
     * 让输入框获得焦点
     */
    public static void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
