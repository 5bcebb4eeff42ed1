package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 轮播图: type 1 的 actionUrl 是用户 id, 其他 type 的 actionUrl 是网页地址
 */
public class Banner implements Serializable {
    private long bannerId;
    private int type;
    private String coverUrl;
    private String actionUrl;

    public long getBannerId() {
        return bannerId;
    }

    public int getType() {
        return type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
