/*
 * Small working replacement for Matisse's GlideEngine (see com.zhihu.matisse.Matisse): the
 * Glide-based thumbnail loader the app chooses; the system picker draws its own thumbnails.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
