/*
 * Carries a User plus four flags and an int type code, and the four TYPE_ constants are the named
 * values for type, though setType accepts any int.
 */
package com.garritia.xb.bean.userinfo;

import com.garritia.xb.bean.User;

import java.io.Serializable;

public class UserPersonalInfo implements Serializable{
    private User championUser;
    /**
     * Accessors drop the is prefix of these field names: isFirst() reads isFirst and
     * setFirst(boolean) writes it, and the other three flags follow the same pattern.
     */
    private boolean isFirst;
    private boolean isFollowed;
    private boolean isLast;
    private boolean isSelf;
    /**
     * Defaults to 0, which matches none of the TYPE_ constants until setType is called.
     */
    private int type;

    public static final int TYPE_USER_HEAD = 1;
    public static final int TYPE_USER_DATA = 2;
    public static final int TYPE_USER_RELATIVES = 3;
    public static final int TYPE_GUIDE = 4;

    public User getChampionUser() {
        return championUser;
    }

    public int getType() {
        return type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setChampionUser(User championUser) {
        this.championUser = championUser;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setType(int type) {
        this.type = type;
    }
}
