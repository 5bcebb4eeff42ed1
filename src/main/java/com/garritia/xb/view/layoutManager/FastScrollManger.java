/*
 * Vertical LinearLayoutManager whose smoothScrollToPosition uses a smooth scroller that spends
 * less time per pixel, so scrolling to a position finishes sooner.
 */
package com.garritia.xb.view.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 竖直列表的布局管理器，smoothScrollToPosition 滚得更快（回到顶部用）
 */
public class FastScrollManger extends LinearLayoutManager {

    public FastScrollManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, against the stock 25 over densityDpi; e.g. at 480dpi
                // about 0.021 ms per pixel, so 1000px take about 21ms.
                return 10f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
