/*
 * Plain stand-in for the Weibo SDK's open-API listener (see com.sina.weibo.sdk.auth.sso.SsoHandler).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
