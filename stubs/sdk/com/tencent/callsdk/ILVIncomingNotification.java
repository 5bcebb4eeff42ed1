/*
 * Plain stand-in for Tencent's call SDK incoming-call notice (see ILVCallManager): who calls, the
 * caller's description and user info.
 */
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String sponsorId;
    private final String notifDesc;
    private final String userInfo;

    public ILVIncomingNotification(String sponsorId, String notifDesc, String userInfo) {
        this.sponsorId = sponsorId;
        this.notifDesc = notifDesc;
        this.userInfo = userInfo;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getNotifDesc() {
        return notifDesc;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
