/*
 * Groups a list of User values with an int relativeType, and neither field is checked, with the
 * list held by reference.
 */
package com.garritia.xb.bean.userinfo;

import com.garritia.xb.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 用户关系 信息
 */
public class UserRelationshipInfo implements Serializable {

    private List<User> userList;
    /**
     * Defaults to 0 until setRelativeType is called.
     */
    private int relativeType;

    public int getRelativeType() {
        return relativeType;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setRelativeType(int relativeType) {
        this.relativeType = relativeType;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
