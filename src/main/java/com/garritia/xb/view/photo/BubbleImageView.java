/*
 * Plain ImageView subclass that adds no behavior, with the two constructors used from code and
 * from XML inflation.
 */
package com.garritia.xb.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天气泡里的图片
 */
public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
