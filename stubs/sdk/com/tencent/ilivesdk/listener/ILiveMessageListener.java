/*
 * Plain stand-in for Tencent iLive's message listener (see ILiveSDK).
 */
package com.tencent.ilivesdk.listener;

import com.tencent.ilivesdk.data.ILiveMessage;

public interface ILiveMessageListener {

    void onNewMessage(ILiveMessage message);
}
