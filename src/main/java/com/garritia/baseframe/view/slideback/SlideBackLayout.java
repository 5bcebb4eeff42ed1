/*
 * Detects an edge swipe from the touch events passed to it. A press within EDGE_DP of the left
 * edge starts tracking, and a release far enough to the right finishes the Activity. Only down, up
 * and cancel are handled; moves are ignored, so the decision uses only the press and release
 * points.
 */
package com.garritia.baseframe.view.slideback;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 右滑返回：从屏幕左边缘向右滑过三分之一屏宽即关闭当前界面。
 * BaseActivity 把触摸事件交给它；lock(true) 后不再响应（界面自己有横向滑动时用）。
 */
public class SlideBackLayout {

    /**
     * Width of the edge zone in dp, scaled by density; at density 3 it is 72 pixels.
     */
    private static final int EDGE_DP = 24;

    private final Activity activity;
    private boolean locked;
    private boolean tracking;
    private float downX;
    private float downY;

    public SlideBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void lock(boolean lock) {
        locked = lock;
    }

    /**
     * 处理一次触摸事件，关闭界面时返回 true
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Clearing tracking means a swipe that began before locking cannot finish after
            // unlocking.
            tracking = false;
            return false;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = downX < EDGE_DP * density;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = event.getX() - downX;
                    float dy = Math.abs(event.getY() - downY);
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    // Needs horizontal travel of more than a third of the display width and less
                    // vertical travel than horizontal. On a display 1080 pixels wide, dx must be
                    // over 360.
                    if (dx > width / 3f && dy < dx) {
                        activity.finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return false;
    }
}
