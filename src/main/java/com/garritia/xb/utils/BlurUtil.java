/*
 * Blurs a bitmap with a horizontal pass and then a vertical pass of a box average over each ARGB
 * channel. The result is written to a new ARGB_8888 bitmap, and the source is left unchanged.
 */
package com.garritia.xb.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊: 横竖两遍盒式模糊
 */
public class BlurUtil {

    public Bitmap blur(Bitmap source, float radius) {
        // The radius rounds to a whole number of at least 1; 0.3 becomes 1 and 2.6 becomes 3.
        int r = Math.max(1, Math.round(radius));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The first pass averages rows into temp; the second averages temp by columns back into
        // pixels.
        boxBlur(pixels, temp, w, h, r, true);
        boxBlur(temp, pixels, w, h, r, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 每个像素取它所在行(或列)前后 r 个像素的平均值
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so edge pixels average fewer neighbours;
                // with r = 2, pixel 0 averages pixels 0 to 2, so n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha between 0 and 255 for opaque pixels, whose
                    // int value is negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
