/*
 * One class serves two roles: a reply holding userList and pageTime, and a list row. Only type and
 * user have setters, so rows can be built locally while reply fields stay read-only.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关系列表: 作为应答时是一页用户(userList, pageTime), 作为列表的一行时是 type 和 user
 */
public class RelationUser implements Serializable {
    private int type;
    private User user;
    private long pageTime;
    private List<User> userList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getPageTime() {
        return pageTime;
    }

    public List<User> getUserList() {
        return userList;
    }
}
