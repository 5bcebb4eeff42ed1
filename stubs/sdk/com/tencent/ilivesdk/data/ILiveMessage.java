/*
 * Plain stand-in for Tencent iLive's message (see ILiveSDK): a message of a live room; the
 * stand-in carries no live rooms, so none arrives.
 */
package com.tencent.ilivesdk.data;

public class ILiveMessage {
}
