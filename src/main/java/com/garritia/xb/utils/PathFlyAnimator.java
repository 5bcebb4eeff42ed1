/*
 * Flies a child view along a path inside a parent and removes it when done. start adds the child,
 * builds a path from the shared running count, and plays a linear PathAnimation that moves,
 * rotates, scales and fades the child over config.duration. The running count rises when an
 * animation starts and falls when it ends.
 */
package com.garritia.xb.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 路径动画执行类，带旋转角度
 */
public class PathFlyAnimator extends AbstractPathAnimator {

    /**
     * Number of flights in progress, passed to createPath when each new path is built.
     */
    private final AtomicInteger runningCount = new AtomicInteger(0);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PathFlyAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View childView, final ViewGroup parent){
        // The child is added at the configured size before its animation begins.
        parent.addView(childView, new ViewGroup.LayoutParams(config.childWidth, config.childHeight));
        PathAnimation pathAnimation =  new PathAnimation(createPath(runningCount, parent, 2), getRotation(), parent, childView);
        pathAnimation.setDuration(config.duration);
        pathAnimation.setInterpolator(new LinearInterpolator());
        pathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted because the end of an animation is reported during drawing,
                // and removing the view at that point is unsafe.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(childView);
                    }
                });
                runningCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        pathAnimation.setInterpolator(new LinearInterpolator());
        childView.startAnimation(pathAnimation);
    }

    /**
     * 线性插值
     *
     */
    private static float interpolate(double x, double xLeft, double xRight, double yLeft,
                                     double yRight) {
        // Maps x linearly from [xLeft, xRight] to [yLeft, yRight]; x = 0.0333 in [0, 0.0667] maps
        // 0.2..1.1 to about 0.65.
        return (float) ((x - xLeft) / (xRight - xLeft) * (yRight - yLeft) + yLeft);
    }

    /**
     * Moves the target along the path by arc length, turns it from 0 to the given rotation, and
     * fades it from opaque to invisible.
     */
    static class PathAnimation extends Animation {
        private PathMeasure pathMeasure;

        private float pathLength;

        private View targetView;

        private float rotation;

        public PathAnimation(Path path, float rotation, View parent, View target) {
            // The path is not forced closed, so its length covers only the drawn segments.
            pathMeasure = new PathMeasure(path, false);

            pathLength = pathMeasure.getLength();

            targetView = target;

            this.rotation = rotation;

            // A hardware layer on the parent keeps the per-frame redraws cheaper.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The transformation matrix is replaced by a translation to the point at the current
            // fraction of the path's length.
            Matrix matrix = t.getMatrix();
            // 根据当前的进度拿到路径上当前的坐标
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix,
                    PathMeasure.POSITION_MATRIX_FLAG);

            // 旋转
            targetView.setRotation(rotation * interpolatedTime);

            // 缩放
            float scale = 1;
            // Progress is read on a fixed 3000-unit scale whatever the duration: up to 0.0667 the
            // scale grows from 0.2 to 1.1, up to 0.1 it settles to 1, and after that it stays at
            // 1.
            if (interpolatedTime * 3000 < 200) {
                scale = interpolate(interpolatedTime, 0, 0.06666667f,0.2f,1.1f);
            } else if (interpolatedTime * 3000 < 300) {
                scale = interpolate(interpolatedTime, 0.06666667f, 0.1f, 1.1f,1f);
            }
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);

            // 透明度
            t.setAlpha(1 - interpolatedTime);
        }
    }
}
