/*
 * Plain stand-in for the old WeChat SDK (not served). The WeChat app is not on this device, so
 * isWXAppInstalled answers false unless a test sets it with setWXAppInstalled; a request is then
 * handed over (sendReq answers true), and WeChat's answer would come back to a WXEntryActivity,
 * which the app doesn't have.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static boolean wxAppInstalled;

    /** For tests: whether the WeChat app counts as installed. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                return wxAppInstalled && registeredAppId != null;
            }
        };
    }
}
