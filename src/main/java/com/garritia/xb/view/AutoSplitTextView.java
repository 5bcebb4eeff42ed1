/*
 * TextView subclass with only the two standard constructors, so it behaves like a plain TextView
 * and can be inflated from XML.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天气泡里的文字
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
