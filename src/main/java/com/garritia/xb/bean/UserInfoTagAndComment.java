/*
 * Exposes only the paging time of an expert's review tags, and nothing here sets it.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 专家的评价标签（分页）
 */
public class UserInfoTagAndComment implements Serializable {
    private long pageTime;

    public long getPageTime() {
        return pageTime;
    }
}
