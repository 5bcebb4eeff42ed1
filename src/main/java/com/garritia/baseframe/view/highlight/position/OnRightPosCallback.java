/*
 * Places a HighLight tip to the right of its target, aligned with the target's top.
 */
package com.garritia.baseframe.view.highlight.position;

import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * 提示布局在高亮区域右侧，与其顶部对齐；offset 为水平偏移（像素，负数向左）
 */
public class OnRightPosCallback implements HighLight.OnPosCallback {

    private final float offset;

    public OnRightPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(RectF target, int anchorWidth, int anchorHeight, HighLight.MarginInfo margin) {
        // Only left and top are set, so render uses TOP|LEFT gravity. For example, target.right
        // 200 and offset 16 put the tip's left edge at 216.
        margin.leftMargin = target.right + offset;
        margin.topMargin = target.top;
    }
}
