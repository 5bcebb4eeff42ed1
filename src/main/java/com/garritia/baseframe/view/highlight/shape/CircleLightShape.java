/*
 * Clears a circle around the target rect that passes through all four corners.
 */
package com.garritia.baseframe.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garritia.baseframe.view.highlight.HighLight;

/**
 * 外接圆：圆心为区域中心，直径为区域的对角线
 */
public class CircleLightShape implements HighLight.LightShape {

    @Override
    public void draw(Canvas canvas, RectF target, Paint paint) {
        // Half the diagonal reaches the corners. For example, a 60×80 target has a diagonal of
        // 100, so the radius is 50.
        float radius = (float) Math.hypot(target.width(), target.height()) / 2f;
        canvas.drawCircle(target.centerX(), target.centerY(), radius, paint);
    }
}
