/*
 * Holds the callback that HighLight calls when its overlay is tapped.
 */
package com.garritia.baseframe.view.highlight.interfaces;

/**
 * 高亮引导的回调
 */
public interface HighLightInterface {

    /**
     * 点击引导层
     */
    interface OnClickCallback {
        void onClick();
    }
}
