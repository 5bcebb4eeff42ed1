/*
 * Places a HighLight tip above its target by setting the bottom and left margins.
 */
package com.garritia.baseframe.view.highlight.position;

import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * 提示布局在高亮区域上方，与其左侧对齐；offset 为与高亮区域的间距（像素）
 */
public class OnTopPosCallback implements HighLight.OnPosCallback {

    private final float offset;

    public OnTopPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(RectF target, int anchorWidth, int anchorHeight, HighLight.MarginInfo margin) {
        margin.leftMargin = target.left;
        // A bottomMargin makes render use BOTTOM gravity, so the tip's bottom edge lands offset
        // pixels above the target. For example, anchor height 1000, top 600 and offset 10 give
        // 410, putting the bottom at 590.
        margin.bottomMargin = anchorHeight - target.top + offset;
    }
}
