/*
 * Holds the fields of a one-to-one message record as a mutable bean, where each private field has
 * a plain getter and setter with no checks, so unset ints read as 0 and unset strings as null.
 */
package com.garritia.xb.bean.message;

public class OneToOneInfo {

    /**
     * Kept as an int rather than a boolean, and nothing here restricts its values.
     */
    private int isSuccess;
    private int senderUid;
    private int receiverUid;
    private String nickName;
    private int groupType;
    private int groupId;
    /**
     * Its accessors are named getuId and setuId, so JavaBeans introspection reports the property
     * as uId.
     */
    private String uId;

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public String getuId() {
        return uId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
