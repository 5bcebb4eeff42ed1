/*
 * Builds the title bar by inflating bf_title_icon_bar straight into itself, so the layout's views
 * become children of this RelativeLayout.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.garritia.xb.R;

/**
 * 标题栏：左侧图标 tb_left，中间标题 tb_tv，右侧图标 tb_right 或文字 tb_right_text。
 * 由 BaseActivity.initTitleBar 设置内容和点击。
 */
public class TitleIconBar extends RelativeLayout {

    public TitleIconBar(Context context) {
        this(context, null);
    }

    public TitleIconBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views here; the one-argument constructor reaches
        // this with null attrs.
        LayoutInflater.from(context).inflate(R.layout.bf_title_icon_bar, this, true);
    }
}
