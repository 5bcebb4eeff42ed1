/*
 * Small working replacement for Glide 3's DiskCacheStrategy (see Glide). The replacement keeps no
 * disk cache, so every strategy loads from the source.
 */
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    NONE, SOURCE
}
