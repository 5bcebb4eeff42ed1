/*
 * Plain stand-in for Tencent's call SDK (one-to-one calls, not served). No media flows; the
 * stand-in keeps the calls' states so the app's own call flow runs: makeCall, acceptCall,
 * rejectCall and endCall tell the configured notification listener each step (and the call
 * listeners when a call is established or ends), and a test makes a call come in with
 * incomingCall, which every incoming listener hears, or plays the called side with answerLastCall.
 */
package com.tencent.callsdk;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ILVCallManager {
    private static final ILVCallManager instance = new ILVCallManager();

    private ILVCallConfig config = new ILVCallConfig();
    private final List<ILVIncomingListener> incomingListeners = new ArrayList<>();
    private final List<ILVCallListener> callListeners = new ArrayList<>();
    /** Open calls: call id to the other party. */
    private final Map<Integer, String> calls = new HashMap<>();
    private int lastCallId;

    public static ILVCallManager getInstance() {
        return instance;
    }

    public void init(ILVCallConfig config) {
        this.config = config;
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        if (!incomingListeners.contains(listener)) {
            incomingListeners.add(listener);
        }
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }

    public void addCallListener(ILVCallListener listener) {
        if (!callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    /** Calls another identifier; returns the new call's id. */
    public int makeCall(String toUserId, int callType) {
        int callId = ++lastCallId;
        calls.put(callId, toUserId);
        notifyStep(ILVCallNotification.DIALING, callId, ILiveLoginManager.getInstance().getMyUserId());
        return callId;
    }

    public int acceptCall(int callId) {
        return step(ILVCallNotification.ACCEPTED, callId, false);
    }

    public int rejectCall(int callId) {
        return step(ILVCallNotification.REJECTED, callId, true);
    }

    public int endCall(int callId) {
        return step(ILVCallNotification.ENDED, callId, true);
    }

    /** For tests: the called side answers the last call made; returns its id (-1 when none is open). */
    public int answerLastCall() {
        return acceptCall(lastCallId) == 0 ? lastCallId : -1;
    }

    /** For tests: a call comes in from sponsorId; every incoming listener is told at once. */
    public void incomingCall(int callId, int callType, ILVIncomingNotification notification) {
        calls.put(callId, notification.getSponsorId());
        lastCallId = Math.max(lastCallId, callId);
        for (ILVIncomingListener listener : new ArrayList<>(incomingListeners)) {
            listener.onNewIncomingCall(callId, callType, notification);
        }
    }

    /** For tests: forgets every listener and open call, as in a new process. */
    public void reset() {
        incomingListeners.clear();
        callListeners.clear();
        calls.clear();
        lastCallId = 0;
    }

    /** @return 0, or -1 when there is no such open call */
    private int step(int notification, int callId, boolean closes) {
        if (!calls.containsKey(callId)) {
            return -1;
        }
        if (closes) {
            calls.remove(callId);
        }
        notifyStep(notification, callId, ILiveLoginManager.getInstance().getMyUserId());
        for (ILVCallListener listener : new ArrayList<>(callListeners)) {
            if (notification == ILVCallNotification.ACCEPTED) {
                listener.onCallEstablish(callId);
            } else {
                listener.onCallEnd(callId, notification, null);
            }
        }
        return 0;
    }

    private void notifyStep(int notification, int callId, String sender) {
        if (config.notificationListener != null) {
            config.notificationListener.onRecvNotification(notification, new ILVCallNotification(notification, callId, sender));
        }
    }
}
