/*
 * Pull-to-refresh container that stops intercepting once a gesture turns out to be horizontal, so
 * a horizontally scrolling child keeps receiving it. The down point and the dragging flag carry
 * state across the events of one gesture and are reset on each down.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局, 横向滑动(里面的ViewPager)时不拦截
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    private boolean dragging;
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum movement in pixels before a move counts as a drag, scaled for the device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // With a slop of 8 px, a move of dx 10 and dy 4 is horizontal and is left to the
                // child for the rest of the gesture. A move of dx 10 and dy 12 still goes to the
                // refresh logic.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
