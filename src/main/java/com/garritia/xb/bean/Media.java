/*
 * Read-only audio or video item with no setters. The uploader comes as a nested User, and tagName
 * is a plain string rather than a tag object.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 音视频内容
 */
public class Media implements Serializable {
    private long avId;
    private String title;
    private String coverUrl;
    private String description;
    private String tagName;
    private User user;

    public long getAvId() {
        return avId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTagName() {
        return tagName;
    }

    public User getUser() {
        return user;
    }
}
