/*
 * Small working replacement for Glide 3's RequestManager (see Glide): starts a request for one
 * image source.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** @param model an http(s) URL, a file path, or a file://, content:// or android.resource:// Uri */
    public GenericRequestBuilder load(String model) {
        return new GenericRequestBuilder(context, model);
    }
}
