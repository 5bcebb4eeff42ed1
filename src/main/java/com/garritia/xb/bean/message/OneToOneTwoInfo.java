/*
 * Carries only a nickname and a uId string as a mutable bean, both null until set, with unchecked
 * accessors.
 */
package com.garritia.xb.bean.message;

public class OneToOneTwoInfo {

    private String nickName;
    private String uId;

    public String getNickName() {
        return nickName;
    }

    public String getuId() {
        return uId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
