/*
 * Drives a guide overlay. The caller registers target view ids together with tip layouts, position
 * callbacks and shapes, and show() attaches a HightLightView that fills the anchor. render()
 * measures each target relative to the anchor, asks its OnPosCallback for margins and places the
 * tip, while onDraw dims the overlay and clears each shape so the target shows through. The outer
 * class and the inner view share infos, current and next: with next set, only infos[current] is
 * shown and next() steps through them; otherwise all are shown at once.
 */
package com.garritia.baseframe.view.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garritia.baseframe.view.highlight.interfaces.HighLightInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在 anchor（一个 ViewGroup）上盖一层半透明遮罩，把目标控件处挖出高亮形状，
 * 旁边显示提示布局。enableNext() 后一次只显示一个，next() 显示下一个；点击遮罩回调
 * OnClickCallback，autoRemove 时点击即关闭。
 */
public class HighLight {

    /**
     * 提示布局相对于高亮区域的位置
     */
    public interface OnPosCallback {
        /**
         * @param target       高亮控件在 anchor 中的区域
         * @param anchorWidth  anchor 宽
         * @param anchorHeight anchor 高
         * @param margin       写入提示布局的边距，未写的为 -1
         */
        void getPos(RectF target, int anchorWidth, int anchorHeight, MarginInfo margin);
    }

    /**
     * 高亮区域的形状
     */
    public interface LightShape {
        void draw(Canvas canvas, RectF target, Paint paint);
    }

    public static class MarginInfo {
        public float leftMargin = -1;
        public float topMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    /**
     * 一个高亮：目标控件、提示布局与其位置、形状
     */
    public static class ViewPosInfo {
        public int viewId;
        public int layoutId;
        public OnPosCallback posCallback;
        public LightShape shape;
        /**
         * render fills this with the target's bounds in anchor coordinates, and onDraw reuses it
         * to clear the shape.
         */
        public RectF rectF = new RectF();
    }

    private final Context context;
    private ViewGroup anchor;
    private final List<ViewPosInfo> infos = new ArrayList<>();
    /**
     * When true (the default), any tap on the overlay closes it after the click callback runs.
     */
    private boolean autoRemove = true;
    private boolean next;
    /**
     * Index into infos of the highlight shown in step mode; show() resets it to 0.
     */
    private int current;
    private HighLightInterface.OnClickCallback clickCallback;
    /**
     * Non-null only while the overlay is attached; show(), next() and remove() check it to tell
     * whether a guide is active.
     */
    private HightLightView hightLightView;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight anchor(View anchor) {
        // Throws ClassCastException if the view is not a ViewGroup, because the overlay is added
        // as its child.
        this.anchor = (ViewGroup) anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback posCallback, LightShape shape) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = layoutId;
        info.posCallback = posCallback;
        info.shape = shape;
        infos.add(info);
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void show() {
        // Ignored while an overlay is already showing, so repeated calls do not stack overlays.
        if (anchor == null || hightLightView != null || infos.isEmpty()) {
            return;
        }
        current = 0;
        hightLightView = new HightLightView(context);
        hightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        anchor.addView(hightLightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hightLightView.render();
    }

    /**
     * 显示下一个高亮，没有下一个时关闭
     */
    public void next() {
        if (hightLightView == null) {
            return;
        }
        // Without enableNext, every call still advances current while all highlights stay shown,
        // so the overlay closes after infos.size() calls. For example, with 3 highlights the third
        // next() removes it.
        current++;
        if (current >= infos.size()) {
            remove();
        } else {
            hightLightView.render();
        }
    }

    public void remove() {
        // Clearing the field lets a later show() attach a new overlay and turns next() into a
        // no-op.
        if (hightLightView != null) {
            anchor.removeView(hightLightView);
            hightLightView = null;
        }
    }

    public HightLightView getHightLightView() {
        return hightLightView;
    }

    private List<ViewPosInfo> shownInfos() {
        // In step mode this is a one-element view of infos, which is valid only while current <
        // infos.size(); show() and next() ensure that before rendering.
        return next ? infos.subList(current, current + 1) : infos;
    }

    /**
     * 遮罩层
     */
    public class HightLightView extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HightLightView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it on so the dim layer gets painted.
            setWillNotDraw(false);
            // Clickable, so the overlay takes taps instead of passing them to the views
            // underneath.
            setClickable(true);
            // CLEAR makes every shape drawn with this paint erase pixels instead of adding them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * 当前显示的高亮；全部显示时为第一个
         */
        public ViewPosInfo getCurentViewPosInfo() {
            return infos.isEmpty() || current >= infos.size() ? null : infos.get(next ? current : 0);
        }

        void render() {
            removeAllViews();
            int[] anchorLoc = new int[2];
            anchor.getLocationInWindow(anchorLoc);
            for (ViewPosInfo info : shownInfos()) {
                // The search starts at the root view, so targets outside the anchor are found too.
                // An id that isn't found gets no tip.
                View target = anchor.getRootView().findViewById(info.viewId);
                if (target == null) {
                    continue;
                }
                int[] loc = new int[2];
                target.getLocationInWindow(loc);
                // Subtracting the anchor's window position gives anchor-relative coordinates. For
                // example, a target at (100, 300) in an anchor at (0, 80) yields a rect starting
                // at (100, 220).
                float left = loc[0] - anchorLoc[0];
                float top = loc[1] - anchorLoc[1];
                info.rectF.set(left, top, left + target.getWidth(), top + target.getHeight());
                // Each highlight gets a new MarginInfo with every side at -1, so only the sides
                // the callback writes count as set.
                MarginInfo margin = new MarginInfo();
                info.posCallback.getPos(info.rectF, anchor.getWidth(), anchor.getHeight(), margin);
                View tip = LayoutInflater.from(getContext()).inflate(info.layoutId, this, false);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A bottom or right margin that was set pins the tip to that edge; otherwise top
                // and left are used. Unset -1 values are clamped to 0 below.
                lp.gravity = (margin.bottomMargin >= 0 ? Gravity.BOTTOM : Gravity.TOP)
                        | (margin.rightMargin >= 0 ? Gravity.RIGHT : Gravity.LEFT);
                lp.leftMargin = (int) Math.max(margin.leftMargin, 0);
                lp.topMargin = (int) Math.max(margin.topMargin, 0);
                lp.rightMargin = (int) Math.max(margin.rightMargin, 0);
                lp.bottomMargin = (int) Math.max(margin.bottomMargin, 0);
                addView(tip, lp);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing into an offscreen layer makes CLEAR erase only the dim fill, so the holes
            // show the content under the overlay instead of black.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // Translucent black ARGB fill. The tip views are children and are drawn after onDraw,
            // so they appear above it.
            canvas.drawColor(0xB2000000);
            for (ViewPosInfo info : shownInfos()) {
                info.shape.draw(canvas, info.rectF, paint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
