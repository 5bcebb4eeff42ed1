package com.garritia.xb.ui.acty.ilive.adapter.listener;

import android.view.View;

/**
 * 列表里一项被点击: view 是被点的 View, obj 是这一项的数据
 */
public interface OnItemClickListener {

    void onItemClick(View view, Object obj, int position);
}
