/*
 * Serializable bean of int fields plus one content string, and nothing here links its fields or
 * constrains the int codes, so their meaning rests with whatever fills them.
 */
package com.garritia.xb.bean.websocket;

import java.io.Serializable;

public class HDMessage implements Serializable {

    private int badge;//红点数目

    private int billId;

    /**
     * This holds a plain int value, not a callback object, and it is stored and returned
     * unchanged.
     */
    private int callBack;

    private int receiveUid;

    private String content;

    private int type;

    public int getBadge() {
        return badge;
    }

    public int getBillId() {
        return billId;
    }

    public int getCallBack() {
        return callBack;
    }

    public String getContent() {
        return content;
    }

    public int getReceiveUid() {
        return receiveUid;
    }

    public int getType() {
        return type;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setCallBack(int callBack) {
        this.callBack = callBack;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiveUid(int receiveUid) {
        this.receiveUid = receiveUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
