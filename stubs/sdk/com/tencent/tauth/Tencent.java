/*
 * Plain stand-in for the QQ SDK's sign-in (not served). The QQ app and its servers can't be had:
 * login answers as QQ would for the account a test sets with setAccount (an open id, an access
 * token and the profile that UserInfo returns), and as a user who backs out (onCancel) when no
 * account is set. Answers come on the main thread after the call returns.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The QQ account a test signs in with, or null. */
    private static JSONObject account;
    private static JSONObject profile;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * For tests: the QQ user that signs in next; null for none.
     *
     * @param gender "男" or "女", as QQ gives it
     */
    public static void setAccount(String openId, String accessToken, String nickname, String gender, String avatarUrl) {
        if (openId == null) {
            account = null;
            profile = null;
            return;
        }
        try {
            account = new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", accessToken).put("expires_in", "7776000");
            profile = new JSONObject().put("ret", 0).put("nickname", nickname).put("gender", gender)
                    .put("figureurl_qq_1", avatarUrl).put("figureurl_qq_2", avatarUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The profile of the account signed in, for UserInfo. */
    public static JSONObject profileOf(QQToken token) {
        return account != null && token.isSessionValid() && token.getOpenId().equals(account.optString("openid"))
                ? profile : null;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(answer);
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The stand-in answers login directly, so no activity result carries one. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
