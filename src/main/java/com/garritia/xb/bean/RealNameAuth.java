/*
 * Mutable verification data held by a User through its realNameAuth field. Every field has a
 * getter and a setter, and values are stored as given. tagNames is a single String, while
 * strengths come as a list of UserStrengthInfo.
 */
package com.garritia.xb.bean;

import com.garritia.xb.bean.userinfo.UserStrengthInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 专家的实名认证资料
 */
public class RealNameAuth implements Serializable {

    private String locationProvince;
    private String tagNames;
    private String attribute8;
    /**
     * Java serialization of this object also writes each UserStrengthInfo, so that type must be
     * Serializable as well.
     */
    private List<UserStrengthInfo> userStrengthInfos;

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public List<UserStrengthInfo> getUserStrengthInfos() {
        return userStrengthInfos;
    }

    public void setUserStrengthInfos(List<UserStrengthInfo> userStrengthInfos) {
        this.userStrengthInfos = userStrengthInfos;
    }
}
