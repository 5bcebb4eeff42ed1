/*
 * Converts a Drawable into a Bitmap, and a Bitmap into Base64 text. The two static methods work on
 * their own, but chaining them turns any drawable into a PNG Base64 string.
 */
package com.garritia.baseframe.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Drawable、Bitmap 与 Base64 的转换
 */
public class ImageUtil {

    /**
     * 按 Drawable 的固有尺寸（没有时 1x1）画成 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap is returned as is: the caller gets that
        // drawable's own bitmap, with no redraw and no size clamping.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and clamping to 1 keeps createBitmap from
        // getting zero or negative sizes, so a plain color drawable becomes a 1x1 bitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG 编码后的 Base64 文本
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and NO_WRAP keeps the Base64
        // output on a single line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
