/*
 * Plain stand-in for Baidu location's listener (see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectInfo, int errorCode);
}
