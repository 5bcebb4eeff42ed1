/*
 * The follow state is an int rather than a boolean, and it has no setter here.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 关注状态：1 已关注，0 未关注
 */
public class Follow implements Serializable {
    private int isFollowed;

    public int getIsFollowed() {
        return isFollowed;
    }
}
