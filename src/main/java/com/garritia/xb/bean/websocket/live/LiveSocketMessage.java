/*
 * Serializable holder for one live-room socket message. It carries the sender's SocketUserInfo,
 * text content with its contentType and type codes, a picture, and gift fields (giftId, giftName,
 * receiveUid). Each field has a plain getter and setter with no checks, so unset ints read 0 and
 * unset references read null. Being Serializable, it can travel in Intent extras or Bundles.
 */
package com.garritia.xb.bean.websocket.live;

import java.io.Serializable;

public class LiveSocketMessage implements Serializable{

    /**
     * SocketUserInfo is Serializable too, which the whole message needs in order to serialize.
     */
    private SocketUserInfo socketUserInfo;
    private String currentUser;
    private int contentType;
    private String content;
    private int type;
    private String picture;
    private int giftId;
    private int receiveUid;
    private String giftName;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPicture() {
        return picture;
    }

    public int getReceiveUid() {
        return receiveUid;
    }

    public SocketUserInfo getSocketUserInfo() {
        return socketUserInfo;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReceiveUid(int receiveUid) {
        this.receiveUid = receiveUid;
    }

    public void setSocketUserInfo(SocketUserInfo socketUserInfo) {
        this.socketUserInfo = socketUserInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
