/*
 * RecyclerView whose init() adds a touch listener that, on each press, closes open menus in every
 * other visible SwipeHorizontalMenuLayout row. The listener never intercepts, so the press still
 * reaches the touched row as usual. init() must be called for this to work, and each further call
 * adds another identical listener.
 */
package com.garritia.xb.view.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 行为 SwipeHorizontalMenuLayout 的列表: init() 后, 按下某一行时收起其它行已打开的菜单
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Null when the press lands outside any row, in which case every open row is
                    // closed.
                    View touched = findChildViewUnder(e.getX(), e.getY());
                    // Only attached children are checked; rows already recycled off screen are not
                    // visited.
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        if (row != touched && row instanceof SwipeHorizontalMenuLayout
                                && ((SwipeHorizontalMenuLayout) row).isMenuOpen()) {
                            ((SwipeHorizontalMenuLayout) row).closeMenu();
                        }
                    }
                }
                // Returning false leaves the event to normal dispatch.
                return false;
            }
        });
    }
}
