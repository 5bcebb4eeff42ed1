/*
 * Gives a view focus first and then asks the input method manager to show the soft keyboard for
 * it, because the keyboard request is tied to the focused view. SHOW_IMPLICIT marks the request as
 * not explicitly made by the user.
 */
package com.garritia.baseframe.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtil {

    /**
     * 输入框获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        ViewUtils.requestFocus(view);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
