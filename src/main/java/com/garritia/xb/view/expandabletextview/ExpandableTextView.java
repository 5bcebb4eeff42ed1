/*
 * Text view that shows at most three lines and, on each click, toggles between that limit and
 * unlimited lines; it is its own click listener.
 */
package com.garritia.xb.view.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文本：默认最多显示 3 行，点击展开全文，再点收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        // Registering itself also makes the view clickable; a later setOnClickListener by a caller
        // would replace the toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
