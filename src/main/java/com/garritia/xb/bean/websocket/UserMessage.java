/*
 * Serializable payload carrying group, sender and recipient details plus content, an action
 * string, a param string and image size, with package-private fields read or written through plain
 * accessors with no checks.
 */
package com.garritia.xb.bean.websocket;

import java.io.Serializable;

public class UserMessage implements Serializable{
    /**
     * Defaults to 0 until setType is called.
     */
    int type;
    int groupId;
    int groupType;
    /**
     * from is an int kept apart from fromUid, and the two are stored independently, with nothing
     * here tying one to the other.
     */
    int from;
    int fromUid;
    String fromNickName;
    int toUid;
    String toNickName;
    String actionUrl;
    String content;
    /**
     * param is an opaque string passed through untouched.
     */
    String param;
    /**
     * Image width and height are kept as strings, so callers needing numbers must parse them and
     * handle null or non-numeric values themselves.
     */
    String imageWidth;
    String imageHeight;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public int getFrom() {
        return from;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public int getFromUid() {
        return fromUid;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getParam() {
        return param;
    }

    public String getToNickName() {
        return toNickName;
    }

    public int getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }

}
