/*
 * Plain stand-in for the Weibo SDK's access token (see com.sina.weibo.sdk.auth.sso.SsoHandler).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // Unlike the SDK's token, the bundle's uid isn't kept, so there is no getUid.
        accessToken.token = values.getString("access_token", "");
        try {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
        } catch (NumberFormatException e) {
            accessToken.expiresTime = 0;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }
}
