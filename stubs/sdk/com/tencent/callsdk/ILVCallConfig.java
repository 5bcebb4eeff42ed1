/*
 * Plain stand-in for Tencent's call SDK configuration (see ILVCallManager).
 */
package com.tencent.callsdk;

public class ILVCallConfig {
    int timeOut;
    ILVCallNotificationListener notificationListener;
    boolean autoBusy;

    /** @param timeOut seconds a call may ring */
    public ILVCallConfig setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        notificationListener = listener;
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }
}
