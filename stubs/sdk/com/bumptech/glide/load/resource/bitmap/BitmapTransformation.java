/*
 * Small working replacement for Glide 3's BitmapTransformation (see Glide): a step that turns the
 * loaded bitmap into the one shown, run on the loading thread.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation {

    public BitmapTransformation(Context context) {
    }

    /**
     * @param outWidth  the target view's width, or the bitmap's when the view has none yet
     * @param outHeight the same for the height
     */
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    public final Bitmap apply(Bitmap toTransform, int outWidth, int outHeight) {
        return transform(toTransform, outWidth, outHeight);
    }
}
