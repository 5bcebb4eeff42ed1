/*
 * Row of five star ImageViews built in the constructor. Clicking star n calls setStar(n), then
 * reports the stored count to the listener. setStar rounds the count to whole or half steps
 * according to stepSize and turns on each star whose index is below the count.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.xb.R;

/**
 * 星级评分条(律师名片上的星级): 五颗星, 点一颗星就打到这颗
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_NUM = 5;

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float starCount);
    }

    private StepSize stepSize = StepSize.Full;
    private float starCount;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_NUM; i++) {
            // Captured per star, so a click rates up to and including that star, from 1 to 5.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_star_off);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                    if (listener != null) {
                        // The listener gets starCount after rounding, not the raw click value.
                        listener.onRatingChange(starCount);
                    }
                }
            });
            addView(star);
        }
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setStar(float count) {
        // Full rounds to whole stars (3.4 gives 3), and Half rounds to halves (3.3 gives 3.5,
        // since 6.6 rounds to 7).
        starCount = stepSize == StepSize.Full ? Math.round(count) : Math.round(count * 2) / 2f;
        // Star i is on when i < starCount, so 3.5 lights four stars; only the on and off images
        // are used.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < starCount ? R.drawable.rating_star_on : R.drawable.rating_star_off);
        }
    }

    public float getStartCount() {
        return starCount;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
