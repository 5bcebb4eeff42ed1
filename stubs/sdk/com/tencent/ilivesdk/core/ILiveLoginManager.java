/*
 * Plain stand-in for Tencent iLive's login manager (see ILiveSDK). The service signs in an
 * identifier that carries a signature from the app's server; the stand-in can't check the
 * signature, so it accepts any identifier with a non-empty signature and refuses an empty one.
 * A test can make it refuse every login with setLoginError. Answers come on the main thread,
 * after the call returns, as the service's do.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();
    /** Set by a test: every login fails with this code and message (0 = logins succeed). */
    private static int loginErrCode;
    private static String loginErrMsg;

    private String myUserId;
    private TILVBStatusListener statusListener;

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    /** For tests: make logins fail with the given error; 0 makes them succeed again. */
    public static void setLoginError(int errCode, String errMsg) {
        loginErrCode = errCode;
        loginErrMsg = errMsg;
    }

    public void iLiveLogin(final String id, String sig, final ILiveCallBack callBack) {
        final int errCode;
        final String errMsg;
        if (loginErrCode != 0) {
            errCode = loginErrCode;
            errMsg = loginErrMsg;
        } else if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
            errCode = 70001;
            errMsg = "invalid identifier or user signature";
        } else {
            errCode = 0;
            errMsg = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (errCode != 0) {
                    callBack.onError("ILiveLoginManager", errCode, errMsg);
                } else {
                    myUserId = id;
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public void iLiveLogout(final ILiveCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                myUserId = null;
                callBack.onSuccess(null);
            }
        });
    }

    /** The identifier signed in, or null. */
    public String getMyUserId() {
        return myUserId;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
