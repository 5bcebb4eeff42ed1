/*
 * Small working replacement for Glide 3 (not served): with(context).load(url or file) builds a
 * request that loads the image on a background thread (okhttp for http/https, the content
 * resolver for content:// and android.resource://, BitmapFactory for files) and hands the bitmap
 * to an ImageView or a target on the main thread.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
