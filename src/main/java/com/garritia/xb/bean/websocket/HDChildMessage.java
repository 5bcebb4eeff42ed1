/*
 * Holds one serializable record of user details and an on/off flag tied to a room id, read and
 * written through plain accessors.
 */
package com.garritia.xb.bean.websocket;

import java.io.Serializable;

public class HDChildMessage implements Serializable{
    private String avatar;
    /**
     * isOn() and setOn(boolean) are the accessors for this field.
     */
    private boolean isOn;
    private String nickName;
    private int roomId;
    /**
     * The accessors for this field are getuId and setuId, with a lower-case u, so code looking
     * them up by the name getUId will not find them.
     */
    private int uId;
    private int verifiedStatus;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public int getuId() {
        return uId;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
