/*
 * Plain stand-in for the Weibo SDK's sign-in (not served). The Weibo app and its servers can't
 * be had: authorize answers as Weibo would for the account a test sets with setAccount (a uid and
 * an access token), and as a user who backs out (onCancel) when no account is set. The answer
 * comes on the main thread after the call returns.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static String accountUid;
    private static String accountToken;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** For tests: the Weibo user that signs in next; a null uid for none. */
    public static void setAccount(String uid, String accessToken) {
        accountUid = uid;
        accountToken = accessToken;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values;
        if (accountUid == null) {
            values = null;
        } else {
            values = new Bundle();
            values.putString("uid", accountUid);
            values.putString("access_token", accountToken);
            values.putString("expires_in", "157679999");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }

    /** The stand-in answers authorize directly, so no activity result carries one. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
