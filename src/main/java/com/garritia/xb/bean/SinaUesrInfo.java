/*
 * Read-only profile. It carries a long id, which QQUserInfo lacks, and a gender letter string that
 * needs converting for User's int gender.
 */
package com.garritia.xb.bean;

/**
 * 微博用户资料 (users/show 的应答)
 */
public class SinaUesrInfo extends ThirdLoginUserInfo {

    private long id;
    private String name;
    private String gender;
    private String profile_image_url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** m 男, f 女, n 未知 */
    public String getGender() {
        return gender;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
