/*
 * Holds an ad popup's image and link URLs; the fields are private and have only getters, so values
 * arrive through reflective deserialization.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 广告弹窗: 图片和点击后打开的链接
 */
public class AdNotice implements Serializable {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
