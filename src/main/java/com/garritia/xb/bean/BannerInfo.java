/*
 * Wraps the banner list and returns the stored list itself, or null if it was never filled.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图列表
 */
public class BannerInfo implements Serializable {
    private List<Banner> bannerList;

    public List<Banner> getBannerList() {
        return bannerList;
    }
}
