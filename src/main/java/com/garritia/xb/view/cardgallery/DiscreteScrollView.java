/*
 * List, horizontal by default, that snaps to one item at a time with PagerSnapHelper and rescales
 * visible children through an optional CardTransformer. The scale is recomputed after each layout,
 * on every scroll step and when a transformer is set. Each time it is worked out from the
 * children's current positions relative to the view's centre.
 */
package com.garritia.xb.view.cardgallery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一次停在一张卡片上的列表: 滑动后对齐到最近的卡片, 两侧的卡片由 CardTransformer 缩小
 */
public class DiscreteScrollView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private CardTransformer transformer;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Attaching makes the helper settle each fling or drag on the item nearest the centre, and
        // getCurrentItem asks the same helper which view that is.
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }
        });
    }

    public void setOrientation(com.garritia.xb.view.cardgallery.Orientation orientation) {
        layoutManager.setOrientation(orientation == com.garritia.xb.view.cardgallery.Orientation.HORIZONTAL
                ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
    }

    public void setItemTransformer(CardTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    /**
     * 当前停住的卡片序号, 没有卡片时为 0
     */
    public int getCurrentItem() {
        View view = snapHelper.findSnapView(layoutManager);
        return view == null ? 0 : getChildAdapterPosition(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rescaling after layout covers changes that bring no scroll, such as a new adapter or a
        // size change.
        applyTransformer();
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            // Position is measured in item sizes. A 300 px wide child whose centre is 150 px right
            // of the view centre gets 0.5. A child not yet measured gets 0, and so full scale.
            transformer.transformItem(child, size == 0 ? 0 : (childCenter - center) / size);
        }
    }
}
