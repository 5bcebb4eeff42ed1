/*
 * Clips the image that ImageView draws to a rounded rectangle whose corner radius is half the
 * shorter side, which gives a circle on a square view.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形裁剪的图片（头像、封面）
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so size changes take effect; the Path and RectF are reused fields,
        // so no new objects are made per frame.
        bounds.set(0, 0, getWidth(), getHeight());
        // On a 200×100 view the radius is 50, which gives a pill shape instead of a circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to the image drawing only, so later drawing is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
