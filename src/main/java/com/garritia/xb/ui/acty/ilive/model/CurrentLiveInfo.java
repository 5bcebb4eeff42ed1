/*
 * Static fields hold the host and room number of the live room last entered, shared by all code in
 * the process. Each setter overwrites one field, and nothing here reads them back.
 */
package com.garritia.xb.ui.acty.ilive.model;

/**
 * 当前进入的直播间: 主播和房间号
 */
public class CurrentLiveInfo {

    private static String hostId;
    private static String hostAccount;
    private static String hostAvatar;
    private static int roomId;

    public static void setHostId(String hostId) {
        CurrentLiveInfo.hostId = hostId;
    }

    public static void setHostAccount(String hostAccount) {
        CurrentLiveInfo.hostAccount = hostAccount;
    }

    public static void setHostAvatar(String hostAvatar) {
        CurrentLiveInfo.hostAvatar = hostAvatar;
    }

    public static void setRoomId(int roomId) {
        CurrentLiveInfo.roomId = roomId;
    }
}
