/*
 * Plain stand-in for the old WeChat SDK's sign-in request (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }
}
