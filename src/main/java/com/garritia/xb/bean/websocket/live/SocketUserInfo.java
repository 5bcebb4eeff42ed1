/*
 * Serializable bean for the user inside a live message: a long id, avatar, nickname and verified
 * status. Plain getters and setters copy values without checks; unset fields read 0 or null.
 */
package com.garritia.xb.bean.websocket.live;

import java.io.Serializable;

/**
 * 直播消息中的用户信息
 */

public class SocketUserInfo implements Serializable {

    private long uId;
    private String avatar;
    private String nickName;
    private int verifiedStatus;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    /**
     * The lowercase u in getuId and setuId comes from the field name uId.
     */
    public long getuId() {
        return uId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }
}
