/*
 * Full-window overlay that draws a draggable copy of a small unread badge. A host forwards the
 * badge's touch events to handleTouchEvent. On down the badge is hidden and its center, radius and
 * text are captured; moves update the finger point. On up the bubble is dismissed if it was
 * dragged more than 80dp from its center; otherwise the badge is restored, and a short tap becomes
 * a click. onDraw paints only while a drag is active, in overlay coordinates obtained by
 * subtracting the overlay's screen position from raw event coordinates.
 */
package com.garritia.xb.view.dragbubble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 可拖拽的未读数气泡: 盖在整个界面上, 按住未读数拖出一定距离后松手即消除(回调onFinish),
 * 距离不够则弹回原处; 没有移出触摸阈值就松手是一次点击
 */
public class DragBubbleView extends View {

    /**
     * Called once a bubble is dragged far enough and released, with the badge's text and view.
     */
    public interface OnFinishListener {
        void onFinish(String param, View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnFinishListener onFinishListener;

    private View target;
    private String text = "";
    private boolean dragging;
    /**
     * Badge center in overlay coordinates and half its shorter side, fixed for the whole drag.
     */
    private float anchorX, anchorY, radius;
    private float touchX, touchY;
    /**
     * Raw screen coordinates of the press, used only for the tap check on release.
     */
    private float downX, downY;
    private final float maxDistance;

    public DragBubbleView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 80dp in pixels, e.g. 240px at density 3; a release farther than this from the anchor
        // dismisses the bubble.
        maxDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 在界面最上层加一个透明的气泡层
     */
    public static DragBubbleView attach(Activity activity) {
        DragBubbleView view = new DragBubbleView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view with MATCH_PARENT, so it spans the whole window and, as the last
        // child, draws over the rest.
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * 处理未读数view上的触摸, 返回true表示这次触摸由气泡处理
     */
    public boolean handleTouchEvent(View view, MotionEvent event) {
        // The overlay's own screen position; subtracting it turns raw screen coordinates into this
        // view's drawing coordinates.
        int[] self = new int[2];
        getLocationOnScreen(self);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A hidden badge does not start a drag, and returning false lets the caller handle
                // the touch normally.
                if (view.getVisibility() != View.VISIBLE) {
                    return false;
                }
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                target = view;
                text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
                // Half the badge's shorter side, at least 1; e.g. a 40x60 badge gives 20.
                radius = Math.max(1, Math.min(view.getWidth(), view.getHeight()) / 2f);
                anchorX = loc[0] - self[0] + view.getWidth() / 2f;
                anchorY = loc[1] - self[1] + view.getHeight() / 2f;
                touchX = event.getRawX() - self[0];
                touchY = event.getRawY() - self[1];
                downX = event.getRawX();
                downY = event.getRawY();
                // Text size equals the radius, so the label scales with the badge.
                textPaint.setTextSize(radius);
                dragging = true;
                if (view.getParent() != null) {
                    // Keeps scrolling parents from taking over the gesture once the drag has
                    // begun.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // INVISIBLE rather than GONE keeps the badge's space in the layout while the
                // overlay draws it.
                view.setVisibility(View.INVISIBLE);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                touchX = event.getRawX() - self[0];
                touchY = event.getRawY() - self[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                invalidate();
                // Only a real ACTION_UP can dismiss; a cancel always restores the badge.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance() > maxDistance) {
                    // Set GONE before the callback, so the listener sees the badge already
                    // removed.
                    target.setVisibility(View.GONE);
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(text, target);
                    }
                } else {
                    target.setVisibility(View.VISIBLE);
                    // A release within touch slop of the raw press point counts as a tap and is
                    // passed to the badge as a click, independent of the drag distance.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
                            <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        target.performClick();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are claimed only while a drag is active.
                return dragging;
        }
    }

    private float distance() {
        return (float) Math.hypot(touchX - anchorX, touchY - anchorY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dragging) {
            return;
        }
        float d = distance();
        if (d <= maxDistance) {
            // 距离内: 原处留一个随距离变小的圆, 用一条收腰的带子连到手指处
            float r = radius * (1 - d / maxDistance * 0.7f);
            canvas.drawCircle(anchorX, anchorY, r, paint);
            // At zero distance there is no direction, and the division by d below would divide by
            // zero.
            if (d > 0) {
                // (nx, ny) is the unit vector perpendicular to the anchor-to-finger line, used to
                // offset the band's edges to either side.
                float nx = -(touchY - anchorY) / d;
                float ny = (touchX - anchorX) / d;
                float mx = (anchorX + touchX) / 2;
                float my = (anchorY + touchY) / 2;
                path.reset();
                path.moveTo(anchorX + nx * r, anchorY + ny * r);
                // Both sides curve through the midpoint, giving the pinched waist; the band is r
                // wide at the anchor and radius wide at the finger.
                path.quadTo(mx, my, touchX + nx * radius, touchY + ny * radius);
                path.lineTo(touchX - nx * radius, touchY - ny * radius);
                path.quadTo(mx, my, anchorX - nx * r, anchorY - ny * r);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        // Past maxDistance only this finger circle is drawn, so the bubble looks broken loose.
        canvas.drawCircle(touchX, touchY, radius, paint);
        // drawText takes a baseline, so dropping it by a third of the radius roughly centers the
        // text vertically.
        canvas.drawText(text, touchX, touchY + radius / 3, textPaint);
    }
}
