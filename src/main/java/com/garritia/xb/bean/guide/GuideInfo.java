/*
 * Pairs an int uId with a list of User members; getMembers returns the stored list reference
 * itself, so edits by a caller show up in this object.
 */
package com.garritia.xb.bean.guide;

import com.garritia.xb.bean.User;

import java.io.Serializable;
import java.util.List;

public class GuideInfo implements Serializable {

    private int uId;

    private List<User> members;

    public List<User> getMembers() {
        return members;
    }

    public int getuId() {
        return uId;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
