/*
 * Plain stand-in for Tencent iLive's callback (see ILiveSDK): the answer of an iLive request.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
