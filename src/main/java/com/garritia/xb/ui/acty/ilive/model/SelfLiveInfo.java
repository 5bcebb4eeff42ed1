/*
 * A single instance, created when the class loads and returned by getInstance, holds the user's
 * own role, room-creator flag and user id; each setter overwrites one value.
 */
package com.garritia.xb.ui.acty.ilive.model;

/**
 * 自己在直播间里的身份: 角色、是否房间创建者、用户id
 */
public class SelfLiveInfo {

    private static final SelfLiveInfo instance = new SelfLiveInfo();

    private int role;
    private boolean roomCreator;
    private String userId;

    public static SelfLiveInfo getInstance() {
        return instance;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomCreator(boolean roomCreator) {
        this.roomCreator = roomCreator;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
