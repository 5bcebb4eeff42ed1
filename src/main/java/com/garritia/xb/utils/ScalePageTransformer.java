/*
 * ViewPager transformer that shrinks pages as they move away from the centre.
 */
package com.garritia.xb.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时两侧的页缩小; 构造参数是两侧页的最小缩放百分比, 0 表示不缩放
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScalePageTransformer(int minScalePercent) {
        // A non-positive percentage maps to scale 1, meaning no shrinking; for example, 80 gives
        // 0.8.
        this.minScale = minScalePercent <= 0 ? 1f : minScalePercent / 100f;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        // Scale falls linearly with distance, capped at one page: with minScale 0.8, position 0.5
        // gives 0.9 and position 1 or beyond gives 0.8.
        float scale = 1f - (1f - minScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
