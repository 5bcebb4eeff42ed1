/*
 * Extends the wrapping FlowLayout with a line limit that can change at runtime and with click
 * reporting for each child. Every added child gets a click handler that reports its current index
 * to one shared OnItemClickListener.
 */
package com.garritia.baseframe.view.flowlayoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.view.normalview.FlowLayout;

/**
 * 可限制行数、可点击条目的流式布局
 */
public class AutoFlowLayout extends FlowLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnItemClickListener onItemClickListener;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 最多显示的行数
     */
    public void setMaxLines(int lines) {
        // FlowLayout's measure and layout passes read this value, and requestLayout reruns them. A
        // value of 0 hides every child; a negative value never equals the line count, so it sets
        // no limit.
        maxLines = lines;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The other ViewGroup addView overloads funnel into this one, so every child is covered. This
     * replaces any click listener the child already had. The index is looked up at click time, so
     * it stays correct after insertions or removals.
     */
    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(indexOfChild(child), child);
                }
            }
        });
    }
}
