/*
 * Gates form submission on ClickUtils: canSubmit is true unless the click counts as a fast repeat
 * of the previous one.
 */
package com.garritia.baseframe.utils;

import android.content.Context;

/**
 * 提交控制
 */
public class SystemUtils {

    /**
     * 距上次点击足够久才可提交，防止重复提交
     */
    public static boolean canSubmit(Context context) {
        return !ClickUtils.isFastDoubleClick(context);
    }
}
