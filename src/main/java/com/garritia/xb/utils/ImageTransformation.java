/*
 * Glide transformation that redraws a bitmap with rounded corners; the radius is given in dp and
 * converted to pixels once, in the constructor.
 */
package com.garritia.xb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片圆角, value 为圆角半径(dp)
 */
public class ImageTransformation extends BitmapTransformation {

    private final float radius;

    public ImageTransformation(Context context, int value) {
        super(context);
        // Example: value 8 on a screen with density 2.0 gives a 16-pixel radius.
        radius = value * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source bitmap's own size, and ARGB_8888 lets the corners outside
        // the rounded rectangle stay transparent.
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels inside the rounded rectangle; because the rectangle
        // matches the bitmap size, CLAMP never has to stretch anything.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }
}
