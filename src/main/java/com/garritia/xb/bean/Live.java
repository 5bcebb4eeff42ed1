/*
 * Read-only live-stream record with no setters. It carries both publisherId and a nested publisher
 * User as separate fields, and nothing here keeps the two in agreement.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 直播
 */
public class Live implements Serializable {
    private long liveId;
    /**
     * type is a plain int; this class defines no values for it.
     */
    private int type;
    private long roomId;
    private long publisherId;
    private String advisoringAvatar;
    private String coverUrl;
    private String title;
    private User publisher;

    public long getLiveId() {
        return liveId;
    }

    public int getType() {
        return type;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public String getAdvisoringAvatar() {
        return advisoringAvatar;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public User getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }
}
