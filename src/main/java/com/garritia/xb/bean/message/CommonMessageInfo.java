/*
 * Holds one message as received: its id, type, showType and style, the sender, creation time, text
 * content and an actionUrl. It also carries an optional image size and the ids of a related bill,
 * order, media item, group or live session. Every accessor stores or returns its value unchanged,
 * so callers must interpret type and showType.
 */
package com.garritia.xb.bean.message;

import java.io.Serializable;

public class CommonMessageInfo implements Serializable {

    /**
     * Creation time is a long with no unit conversion here, and it reads 0 if never set.
     */
    private long created;
    private int senderUid;
    /**
     * Image width and height are kept as strings, so callers must parse them before use and handle
     * null or non-numeric text.
     */
    private String imageWidth;
    private int style;
    private int textId;
    private String content;
    private String imageHeight;
    private int showType;
    private int commonMessageId;
    private int type;
    private String actionUrl;

    /**
     * The bill and order ids are primitive ints, like avId, groupId and liveId below. An id that
     * was never set reads as 0 and cannot be told apart from a real 0.
     */
    private int billId;
    private int billOrderId;

    private int avId;
    private int groupId;
    private int liveId;

    public String getActionUrl() {
        return actionUrl;
    }

    public int getAvId() {
        return avId;
    }

    public int getBillId() {
        return billId;
    }

    public int getBillOrderId() {
        return billOrderId;
    }

    public int getCommonMessageId() {
        return commonMessageId;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getShowType() {
        return showType;
    }

    public int getStyle() {
        return style;
    }

    public int getTextId() {
        return textId;
    }

    public int getType() {
        return type;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setBillOrderId(int billOrderId) {
        this.billOrderId = billOrderId;
    }

    public void setCommonMessageId(int commonMessageId) {
        this.commonMessageId = commonMessageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
