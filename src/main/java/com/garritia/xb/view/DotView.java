/*
 * Draws a filled anti-aliased circle centred in the view and sized to fit its shorter side. Each
 * constructor starts the paint with the main_champion_dot_color resource, and setColor can replace
 * it later.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garritia.xb.R;

public class DotView extends View {

    private Paint paint;


    public DotView(Context context) {
        super(context);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.main_champion_dot_color));
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.main_champion_dot_color));
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.main_champion_dot_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height = getHeight();
        // The radius is half the shorter side, using integer division. For example, a 40x30 view
        // gets radius 15 centred at (20, 15), and an odd 41-pixel width centres at 20.
        int radius=Math.min(width,height)/2;
        canvas.drawCircle(width/2,height/2,radius,paint);
    }

    public void setColor(String color){
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse; invalidate
        // then redraws with the new colour.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

}
