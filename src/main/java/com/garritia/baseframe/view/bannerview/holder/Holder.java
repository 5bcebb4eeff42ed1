/*
 * One banner page: the banner calls createView first, then UpdateUI with the item index and data,
 * and then adds the view to the pager.
 */
package com.garritia.baseframe.view.bannerview.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：创建页面视图，再用数据更新
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
