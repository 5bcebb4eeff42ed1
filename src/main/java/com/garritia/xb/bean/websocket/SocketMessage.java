/*
 * Serializable envelope for a socket message that keeps routing and timing fields alongside both a
 * raw content string and a nested UserMessage, and nothing here keeps the two payload forms
 * consistent, so a reader must know which one the sender filled in.
 */
package com.garritia.xb.bean.websocket;

import java.io.Serializable;

public class SocketMessage implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read or change them directly,
     * bypassing the setters.
     */
    int messageAppNo;
    String messageToken;
    String messageContent;
    int messageReceiverUid;
    int messageSenderUid;
    String messageSign;
    /**
     * Send and expire times are int, so any value stored must fit in 32 bits, and nothing checks
     * that expire comes after send.
     */
    int messageSendTime;
    int messageExpireTime;
    int messageType;
    /**
     * Stays null unless setUserMessage is called, and UserMessage must stay Serializable for Java
     * serialization of this class to succeed when this field is set.
     */
    UserMessage userMessage;

    public int getMessageAppNo() {
        return messageAppNo;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getMessageExpireTime() {
        return messageExpireTime;
    }

    public int getMessageReceiverUid() {
        return messageReceiverUid;
    }

    public int getMessageSendTime() {
        return messageSendTime;
    }

    public int getMessageSenderUid() {
        return messageSenderUid;
    }

    public String getMessageSign() {
        return messageSign;
    }

    public String getMessageToken() {
        return messageToken;
    }

    public int getMessageType() {
        return messageType;
    }

    public UserMessage getUserMessage() {
        return userMessage;
    }

    public void setMessageAppNo(int messageAppNo) {
        this.messageAppNo = messageAppNo;
    }

    public void setMessageToken(String messageToken) {
        this.messageToken = messageToken;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageReceiverUid(int messageReceiverUid) {
        this.messageReceiverUid = messageReceiverUid;
    }

    public void setMessageSenderUid(int messageSenderUid) {
        this.messageSenderUid = messageSenderUid;
    }

    public void setMessageSign(String messageSign) {
        this.messageSign = messageSign;
    }

    public void setMessageSendTime(int messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public void setMessageExpireTime(int messageExpireTime) {
        this.messageExpireTime = messageExpireTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setUserMessage(UserMessage userMessage) {
        this.userMessage = userMessage;
    }
}
