/*
 * Reuses the form row as a display-only row. The field is disabled and unfocusable, so text set
 * later never shows the clear button.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页里只显示、不可编辑的条目: 标题和右侧的值(getEditTextView())
 */
public class UserSettingItem extends UserEditItem {

    public UserSettingItem(Context context) {
        this(context, null);
    }

    public UserSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditTextView().setEnabled(false);
        getEditTextView().setFocusable(false);
    }
}
