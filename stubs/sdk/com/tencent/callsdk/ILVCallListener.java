/*
 * Plain stand-in for Tencent's call SDK call listener (see ILVCallManager): a call was answered
 * (established) or ended (hung up or rejected by either side).
 */
package com.tencent.callsdk;

public interface ILVCallListener {

    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);
}
