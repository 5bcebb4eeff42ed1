/*
 * Wraps a single User that can be read or replaced; it holds no other state.
 */
package com.garritia.xb.bean.question;

import com.garritia.xb.bean.User;

import java.io.Serializable;

/**
 * 发布问题后推荐的一位律师
 */
public class PostUserInfo implements Serializable {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
