/*
 * Callback given the clicked view, row data, position and extra data.
 */
package com.garritia.xb.view.swipemenu.listener;

import android.view.View;

/**
 * 列表项（或其中某个控件）的点击：被点的控件、该项数据、位置和附带数据
 */
public interface OnSwipeItemClickListener {
    void onItemClick(View view, Object data, int position, Object extra);
}
