/*
 * Plain RecyclerView subclass that adds only the two constructors and no behaviour of its own.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表里嵌套或整页使用的RecyclerView
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
