package com.garritia.xb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 星级评分条(律师名片上的星级)
 */
public class RatingBar extends LinearLayout {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
