/*
 * Image view for full-size photos that starts in FIT_CENTER and switches to its own matrix on the
 * first pinch. Every touch goes to both a scale detector and a gesture detector. Pinches update
 * the shared matrix and the scale field together, drags move the matrix only while zoomed in, and
 * a confirmed single tap reports its position as fractions of the view size.
 */
package com.garritia.xb.utils.bigphoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图: 图片居中适配, 双指缩放, 缩放后可拖动, 单击回调onPhotoTap
 */
public class ZoomImageView_fx extends ImageView {

    public interface OnPhotoTapListener {
        void onPhotoTap(android.view.View view, float x, float y);
    }

    private static final float MAX_SCALE = 4f;

    /**
     * Shared by the pinch and drag handlers; it affects drawing only once the scale type is
     * MATRIX.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    /**
     * Total zoom relative to the fitted size, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public ZoomImageView_fx(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the new total, then recomputes the step actually applied: at scale 3.5, a
                // factor of 1.5 asks for 5.25, is held at 4, and the applied factor becomes 4/3.5,
                // about 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                // Must run before postScale, because on the first pinch it resets the matrix to
                // the fitted placement.
                startMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    // Coordinates are passed as fractions of the view's width and height, from 0
                    // to 1 inside the view.
                    onPhotoTapListener.onPhotoTap(ZoomImageView_fx.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags do nothing at the fitted size; distanceX is the old position minus the new
                // one, so negating it moves the image with the finger.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    /**
     * 第一次缩放时从FIT_CENTER的位置改为矩阵控制
     */
    private void startMatrix() {
        // Runs only once; after the switch to MATRIX, later pinches build on the existing matrix.
        if (getScaleType() == ScaleType.MATRIX) {
            return;
        }
        Drawable d = getDrawable();
        matrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Rebuilds the placement FIT_CENTER used, so the image does not jump: a 2000x1000
            // image in a 1000x1000 view gets fit 0.5 and is moved down by 250.
            float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(fit, fit);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
        }
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
