/*
 * Small working replacement for Glide 3's GlideAnimation (see Glide): the replacement shows
 * images without animation, so a target is always handed none (null).
 */
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
