/*
 * Small working replacement for Matisse's ImageEngine (see com.zhihu.matisse.Matisse): the loader
 * of the picker's thumbnails. The system picker draws its own, so an engine is only kept.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
