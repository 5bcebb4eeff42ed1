/*
 * Plain stand-in for the old WeChat SDK's API (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendAuth.Req req);
}
