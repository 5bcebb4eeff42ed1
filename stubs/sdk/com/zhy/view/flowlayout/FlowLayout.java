/*
 * Small working replacement for zhy's FlowLayout (not served): lays its children out left to
 * right and wraps to a new row when the next one doesn't fit, as the base library's flow layout
 * does.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends com.garritia.baseframe.view.normalview.FlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
