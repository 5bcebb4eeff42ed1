/*
 * Pairs a user's id with the push id that BackService holds at the moment of construction. A later
 * change to that push id is not reflected in an existing instance.
 */
package com.garritia.xb.bean;

import com.garritia.xb.service.BackService;

/**
 * 用户在本设备上的登录信息, 退出登录时告诉服务器是哪台设备
 */
public class UserSignInDeviceInfo {
    private long uId;
    private String deviceToken;

    public UserSignInDeviceInfo(User user) {
        uId = user.getuId();
        deviceToken = BackService.pushId;
    }

    public long getuId() {
        return uId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
