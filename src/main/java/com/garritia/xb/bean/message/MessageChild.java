/*
 * Links an avId to a User and a cover image URL string through plain accessors with no checks, so
 * avId reads 0 and the references read null until set.
 */
package com.garritia.xb.bean.message;

import com.garritia.xb.bean.User;

public class MessageChild {
    private int avId;
    private User user;
    private String coverUrl;

    public int getAvId() {
        return avId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public User getUser() {
        return user;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
