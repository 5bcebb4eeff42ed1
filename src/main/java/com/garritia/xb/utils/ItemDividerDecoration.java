/*
 * RecyclerView decoration that reserves space below every item equal to the drawable's intrinsic
 * height. It then draws the drawable into that gap, across the list width inside its horizontal
 * padding.
 */
package com.garritia.xb.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表的分割线: 每一行下面画一条给定的drawable
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public ItemDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This offset must match the height drawn in onDraw, or the divider would overlap the next
        // row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the currently attached children are visited, so dividers are drawn for on-screen
        // rows only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts after the child's bottom margin, which is where the reserved offset begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
