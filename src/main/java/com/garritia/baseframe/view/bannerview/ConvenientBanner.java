/*
 * A vertical LinearLayout holding a ViewPager above a row of indicator dots. setPages installs a
 * fresh adapter that builds each page through the caller's holder creator, and the dots are
 * rebuilt from the data size whenever the pages or indicator images change. When looping is on and
 * there are at least two items, the adapter reports 1000 times the item count and maps each
 * position back with modulo; the page listener picks the highlighted dot the same way. The pager
 * takes its height from its tallest created page unless given an exact height.
 */
package com.garritia.baseframe.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播：ViewPager 分页显示数据，下方一排圆点指示当前页。
 * 高度随页面内容（取各页中最高的）。
 */
public class ConvenientBanner<T> extends LinearLayout {

    /**
     * Only sets the dot row's horizontal gravity; the row itself stays below the pager.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** 可循环时页数放大的倍数 */
    private static final int LOOP_TIMES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout bottomPoint;
    private final List<ImageView> points = new ArrayList<>();
    /**
     * Never null, because setPages replaces null with an empty list. The caller's list is kept by
     * reference, not copied.
     */
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    /**
     * Index 0 is the unselected image and index 1 the selected one; with fewer than two images, no
     * dots are built.
     */
    private int[] indicatorRes;
    /**
     * Looping is on by default.
     */
    private boolean canLoop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new WrapHeightViewPager(context);
        // A generated id gives the pager a unique id, so its saved state can be restored.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomPoint = new LinearLayout(context);
        bottomPoint.setOrientation(HORIZONTAL);
        bottomPoint.setGravity(Gravity.CENTER_HORIZONTAL);
        // 6 dp converted to pixels with the screen density.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        bottomPoint.setPadding(pad, pad, pad, pad);
        addView(bottomPoint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is the raw pager position; updatePoints reduces it modulo the dot
                // count.
                updatePoints(position);
            }
        });
    }

    /**
     * @param style 页面样式，页面高度已随内容变化，这里不另作处理
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data, int style) {
        this.creator = creator;
        // Assigned before the adapter is set, so the adapter and buildPoints both see the new
        // list.
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.setAdapter(new BannerAdapter());
        buildPoints();
        return this;
    }

    /**
     * @param res 两张图：未选中、选中
     */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        // setPageIndicator and setPages can be called in either order, since both rebuild the
        // dots.
        indicatorRes = res;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        switch (align) {
            case ALIGN_PARENT_LEFT:
                bottomPoint.setGravity(Gravity.LEFT);
                break;
            case ALIGN_PARENT_RIGHT:
                bottomPoint.setGravity(Gravity.RIGHT);
                break;
            default:
                bottomPoint.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // The adapter must be told that the count changed; because getItemPosition returns
        // POSITION_NONE, every page is rebuilt.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setcurrentitem(int index) {
        // Jumps without animation; index is a raw pager position.
        viewPager.setCurrentItem(index, false);
        // Called directly because the page listener fires only when the current item actually
        // changes.
        updatePoints(index);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // true draws the pages in reverse order.
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * 圆点指示器所在的容器
     */
    public View getBottomPoint() {
        return bottomPoint;
    }

    private void buildPoints() {
        bottomPoint.removeAllViews();
        points.clear();
        // Without two indicator images the row stays empty, and updatePoints then has nothing to
        // update.
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        // One dot per data item, not per adapter position, so looping does not multiply the dots.
        for (int i = 0; i < data.size(); i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            bottomPoint.addView(point, lp);
            points.add(point);
        }
        // Highlights the dot for the pager's current position right away, without waiting for a
        // page change.
        updatePoints(viewPager.getCurrentItem());
    }

    private void updatePoints(int position) {
        if (points.isEmpty()) {
            return;
        }
        // Example: with 3 dots, pager position 3001 highlights dot 1, since 3001 % 3 is 1.
        int current = position % points.size();
        for (int i = 0; i < points.size(); i++) {
            // indicatorRes has at least two entries here, because points stays empty otherwise.
            points.get(i).setImageResource(indicatorRes[i == current ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Example: 5 items with looping give 5000 positions. One item, or looping off, gives
            // the plain size, so a single page never scrolls.
            return canLoop && data.size() > 1 ? data.size() * LOOP_TIMES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own View, which is what instantiateItem returns.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Modulo maps the expanded position back to an item: position 4002 with 5 items is
            // item 2. data is never empty when this runs, because getCount is 0 for an empty list.
            int index = position % data.size();
            // A new holder and view are made for every page instantiation; nothing is reused.
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            // The holder gets the item index, not the pager position.
            holder.UpdateUI(getContext(), index, data.get(index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is
            // how setCanLoop's change to the count takes effect.
            return POSITION_NONE;
        }
    }

    /**
     * 高度取已创建页面中最高者的 ViewPager
     */
    private static class WrapHeightViewPager extends ViewPager {

        WrapHeightViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An exact height from the parent is kept; a wrap_content or unspecified height is
            // replaced by the height of the tallest page.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // 先让 ViewPager 建出页面（首次测量时还没有子 View），再取其中最高者
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // An UNSPECIFIED height lets each page report its natural height. Only pages
                    // the ViewPager has already created are counted: the current one and its
                    // offscreen neighbours.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // With no pages created yet, the height becomes 0 until a later measure pass.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            // The final measure uses the chosen exact height, so the ViewPager lays out its pages
            // at that size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
