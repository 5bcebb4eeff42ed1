/*
 * Places children left to right and wraps to a new line when the next child would pass the content
 * width; maxLines can cap the number of lines. onMeasure and onLayout apply the same wrapping
 * rules separately, so a change to one must be copied to the other, or children will be placed
 * against a size computed differently. The layout param overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，放不下时换行；超过 maxLines 行的子控件不显示
 */
public class FlowLayout extends ViewGroup {

    /**
     * Subclasses set this. Children that would start line maxLines + 1 are neither measured nor
     * shown.
     */
    protected int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED gives no width to wrap against, so every child goes on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || lineWidth + w > maxWidth) {
                // Stops before opening a line past the limit; the remaining children keep whatever
                // measured size they had before.
                if (lines == maxLines) {
                    break;
                }
                // Adds the finished line's height; for the first child, lineHeight is still 0.
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop never closes the last line, so its height is added here.
        height += lineHeight;
        // EXACTLY keeps the given width; otherwise the widest line plus padding is used, which
        // resolveSize caps under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        boolean overflow = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Once set, overflow stays set, so every later child is hidden even if it would fit on
            // the last line; this keeps the children in order.
            if (overflow || lines == 0 || x + w > maxWidth) {
                if (overflow || lines == maxLines) {
                    overflow = true;
                    // 超出行数的子控件放到不可见处
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                y += lineHeight;
                lines++;
                x = 0;
                lineHeight = 0;
            }
            // The slot width w includes the margins, but the child itself is placed inside them.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default and converted params are MarginLayoutParams because measureChildWithMargins and
        // both passes cast to that type. Because checkLayoutParams rejects other types, addView
        // converts them.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
