/*
 * Two scroll directions that DiscreteScrollView.setOrientation maps to LinearLayoutManager
 * orientations.
 */
package com.garritia.xb.view.cardgallery;

/**
 * 卡片滚动的方向
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
