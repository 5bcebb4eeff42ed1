/*
 * Read-only record of one showcase post. picture packs several images into one string; for
 * example, "a.jpg?100&200,b.jpg" splits on commas into two entries, and the first carries width
 * 100 and height 200.
 */
package com.garritia.xb.bean.personal;

import java.io.Serializable;

/**
 * 个人风采（一条图文动态）
 */
public class PersonalShow implements Serializable {
    private long showId;
    private long uId;
    private String content;
    /**
     * 图片地址，多张以逗号隔开，每张可带 "?宽&高"
     */
    private String picture;
    private long createTime;

    public long getShowId() {
        return showId;
    }

    public long getuId() {
        return uId;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public long getCreateTime() {
        return createTime;
    }
}
