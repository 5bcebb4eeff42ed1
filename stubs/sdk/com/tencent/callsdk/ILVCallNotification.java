/*
 * Plain stand-in for Tencent's call SDK notification (see ILVCallManager): a step of a call
 * (dialing, accepted, rejected, ended) sent to the configured notification listener.
 */
package com.tencent.callsdk;

public class ILVCallNotification {
    public static final int DIALING = 1;
    public static final int ACCEPTED = 2;
    public static final int REJECTED = 3;
    public static final int ENDED = 4;

    private final int notifId;
    private final int callId;
    private final String sender;

    public ILVCallNotification(int notifId, int callId, String sender) {
        this.notifId = notifId;
        this.callId = callId;
        this.sender = sender;
    }

    public int getNotifId() {
        return notifId;
    }

    public int getCallId() {
        return callId;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return "ILVCallNotification{notifId=" + notifId + ", callId=" + callId + ", sender=" + sender + "}";
    }
}
