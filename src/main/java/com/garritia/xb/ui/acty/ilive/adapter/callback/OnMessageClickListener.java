/*
 * Callback given the tapped view, the item's object and its position.
 */
package com.garritia.xb.ui.acty.ilive.adapter.callback;

import android.view.View;

/**
 * 会话里一条消息被点击: obj 是这条消息或它的名片
 */
public interface OnMessageClickListener {

    void onItemClick(View view, Object obj, int position);
}
