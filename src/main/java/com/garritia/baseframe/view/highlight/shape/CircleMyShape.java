/*
 * Clears a circle around the target rect, sized by its longer side.
 */
package com.garritia.baseframe.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * 圆心为区域中心、直径为区域较长边的圆
 */
public class CircleMyShape implements HighLight.LightShape {

    @Override
    public void draw(Canvas canvas, RectF target, Paint paint) {
        // A 60×80 target gets radius 40, which touches the middle of the top and bottom edges and
        // leaves the corners outside.
        float radius = Math.max(target.width(), target.height()) / 2f;
        canvas.drawCircle(target.centerX(), target.centerY(), radius, paint);
    }
}
