/*
 * Detects the soft keyboard opening and closing. It listens to every global layout of the
 * activity's decor view and compares the window's visible bottom with the view's height. Only
 * changes of state reach the listener, so repeated layouts while the keyboard stays open or closed
 * stay silent.
 */
package com.garritia.xb.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出和收起: 比较窗口可见区域与根布局的高度
 */
public class SoftKeyboardUtils {

    public interface OnKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static void setOnKeyboardListener(Activity activity, final OnKeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Keyboard height from the previous layout; it starts at 0, so the first layout is
            // judged as coming from a hidden state.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Height covered below the visible frame; for example, a root height of 1920 with
                // a visible bottom of 1100 gives 820.
                int keyboardHeight = root.getHeight() - visible.bottom;
                // 高出根布局四分之一才算键盘
                boolean shown = keyboardHeight > root.getHeight() / 4;
                // The previous state uses the current root height, so both sides share one
                // threshold; with 1920, anything above 480 counts as shown.
                boolean wasShown = lastHeight > root.getHeight() / 4;
                if (shown != wasShown) {
                    if (shown) {
                        listener.onKeyboardShown(keyboardHeight);
                    } else {
                        // On hiding, the reported height is the last one seen while open, since
                        // the new value is near zero.
                        listener.onKeyboardHidden(lastHeight);
                    }
                }
                lastHeight = keyboardHeight;
            }
        });
    }
}
