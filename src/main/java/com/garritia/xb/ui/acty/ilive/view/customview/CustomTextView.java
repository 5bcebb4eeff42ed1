/*
 * Sets this TextView's height from its own text rather than the stock measurement. After the
 * normal measure, it lays the text out at the screen width less the parent's and its own
 * horizontal padding. It then multiplies the line count by the font's ascent-to-descent height and
 * adds the compound top and bottom padding, keeping the measured width.
 */
package com.garritia.xb.ui.acty.ilive.view.customview;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends TextView {
    /**
     * Display width in pixels, read in the constructor. The context must be an Activity, because
     * it is cast to one there.
     */
    private float screenWidth = 0;

    public CustomTextView(Context context) {
        this(context,null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Activity activity = (Activity) context;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    private float calculateTextHeight(String text){
        // The parent must be a LinearLayout, since its padding is read through that cast. Example:
        // screen 1080, parent padding 16 and 16, own padding 8 and 8 gives a layout width of 1032.
        float paddingStart = ((LinearLayout)this.getParent()).getPaddingLeft();
        float paddingEnd = ((LinearLayout)this.getParent()).getPaddingRight();
        float realScreenWidth = screenWidth - paddingStart - paddingEnd - this.getPaddingLeft() - this.getPaddingRight();
        // The line count comes from laying out the text at the available width, so line breaks and word wrapping are counted.
        int line = new StaticLayout(text, this.getPaint(), (int) realScreenWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount();
        float lineHeight=this.getPaint().getFontMetrics().descent - this.getPaint().getFontMetrics().ascent;
        return line * lineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When getLayout returns null, the height from super.onMeasure is kept unchanged.
        if (this.getLayout() !=null) {
            int textHeight = (int) Math.ceil(calculateTextHeight(this.getText().toString())) + this.getCompoundPaddingTop() + this.getCompoundPaddingBottom();
            this.setMeasuredDimension(this.getMeasuredWidth(), textHeight);
        }
    }
}
