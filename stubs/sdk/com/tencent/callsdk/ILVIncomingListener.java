/*
 * Plain stand-in for Tencent's call SDK incoming-call listener (see ILVCallManager).
 */
package com.tencent.callsdk;

public interface ILVIncomingListener {

    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
