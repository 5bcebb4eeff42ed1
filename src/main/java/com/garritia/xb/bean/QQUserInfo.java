/*
 * Read-only profile fields. gender is a String here, unlike User's int gender, so it needs
 * converting before it goes into a User.
 */
package com.garritia.xb.bean;

/**
 * QQ 用户资料 (UserInfo.getUserInfo 的应答)
 */
public class QQUserInfo extends ThirdLoginUserInfo {

    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
