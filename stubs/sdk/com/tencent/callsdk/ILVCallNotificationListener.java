/*
 * Plain stand-in for Tencent's call SDK notification listener (see ILVCallManager).
 */
package com.tencent.callsdk;

public interface ILVCallNotificationListener {

    void onRecvNotification(int notification, ILVCallNotification result);
}
