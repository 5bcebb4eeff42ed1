/*
 * Lays out child 0 as full-width content and the later children side by side to its right, then
 * reveals them by scrolling the whole layout horizontally. A horizontal drag that passes touch
 * slop and outweighs vertical movement is taken from the children. Their pending press is
 * cancelled, and the layout scrolls between 0 and the total menu width. On release it snaps open
 * if more than half of the menu shows, otherwise closed; openMenu, closeMenu and isMenuOpen all
 * work through scrollX.
 */
package com.garritia.xb.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑出菜单的列表行: 第一个子 View 是内容, 占满整行; 其余子 View 是菜单按钮,
 * 依次排在内容右边. 向左拖动露出菜单, 松手时按拖过的距离打开或收起
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {

    /**
     * Minimum movement in pixels before a horizontal drag can start.
     */
    private final int touchSlop;
    /**
     * downX and downY mark the press; lastX is the previous x, used for incremental scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Child 0 is stretched to the full width whatever its measured width; menu children
            // keep their measured widths at full height. E.g. a 360-wide row with 80 and 100
            // buttons lays out content at 0-360 and buttons at 360-440 and 440-540.
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + childWidth, height);
            x += childWidth;
        }
    }

    /** 菜单的总宽度 */
    private int getMenuWidth() {
        int width = 0;
        // Starts at 1 to skip the content; it sums laid-out widths, so it is 0 before the first
        // layout.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        // Any positive offset counts as open, including a partly dragged menu.
        return getScrollX() > 0;
    }

    public void openMenu() {
        scrollTo(getMenuWidth(), 0);
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The same reset happens in onTouchEvent, because a DOWN reaches one or the other
                // depending on whether a child takes it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag starts once per gesture: horizontal distance must exceed slop and beat vertical
        // distance; e.g. with slop 8, dx 20 and dy 5 start a drag, while dx 20 and dy 25 do not.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            // Stops the parent list from scrolling vertically for the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A copy of the event turned into CANCEL clears the press state that this view's own
            // touch handling set up, so a swipe does not end as a click on the row.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Stays true for every later move of the same drag, not only the move that started it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left raises scrollX, clamped to 0..menu width; e.g. scroll
                    // 50, lastX 200 and x 170 give 80.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps at half the menu; with a 180px menu, 91 opens and 90 closes, due to
                    // integer division.
                    if (getScrollX() > getMenuWidth() / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        // 不可点击时也接着收后面的事件, 才能拖动
        super.onTouchEvent(ev);
        return true;
    }
}
