package com.garritia.xb.ui.acty.ilive.adapter.listener;

import android.view.View;

/**
 * 列表里一项被按住: view 是被按的 View, obj 是触摸事件, 返回 true 表示事件已处理
 */
public interface ItemTouchListener {

    boolean onItemTouch(View view, Object obj, int position);
}
