/*
 * Carries one user's profile, identified by the numeric uId, and stores and returns most fields
 * unchanged. A few getters shape their result for display: getLocation never returns null, getTags
 * substitutes a fixed string for empty tags, and both name getters fall back to an "ID:" string
 * built from uId. Identity rests on uId alone, since equals and hashCode ignore every other field.
 * Two instances with the same uId therefore match in sets and maps even when their names or tags
 * differ.
 */
package com.garritia.xb.bean.export;

import android.text.TextUtils;

import java.io.Serializable;

public class ExportInfo implements Serializable {
    /**
     * This is the verifiedStatus value that isChecked treats as verified; any other status,
     * including the default 0, reads as unchecked.
     */
    public static final int CHECKED = 2;
    /**
     * The value is pinned so that edits to this class do not change the stream identifier;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6868444404861282015L;

    private long uId;
    private String nickName;
    private String avatar;
    private String realName;
    private String professionName;
    private int verifiedType;
    private int professionId;
    private String location;
    private String tags;
    private String company;
    private String tagIds;
    private long seniorityDate;
    private int verifiedStatus;
    private String fontColor;
    private String birthday;
    private String backgroundColor;
    private String signature;
    private String lawyerTags;
    private String featuredLabel;
    private String relativeLabel;
    private int gender;
    private String lawyerTagIds;
    private int seniority;

    /**
     * Matches only instances of exactly the same class, so a subclass instance never equals this
     * one, and only when uId is equal. A null argument returns false instead of throwing.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((ExportInfo) o).getuId() == this.getuId();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCompany() {
        return company;
    }

    public String getFeaturedLabel() {
        return featuredLabel;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getGender() {
        return gender;
    }

    public String getLawyerTagIds() {
        return lawyerTagIds;
    }

    public String getLawyerTags() {
        return lawyerTags;
    }

    /**
     * Never returns null: a null or empty location and the placeholder string all come back as "",
     * so callers can show the result directly.
     */
    public String getLocation() {
        if (!TextUtils.isEmpty(location)) {
            // the "please choose" placeholder counts as no location
            if (location.equals("\u8bf7\u9009\u62e9")) {
                return "";
            }
            return location;
        } else
            return "";
    }

    /**
     * Returns nickName whenever realName or nickName is non-empty, even when realName is the one
     * that is set. Only when both are empty does it build "ID:" plus uId, so uId 42 yields
     * "ID:42".
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(realName)) {
            return nickName;
        } else if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else
            return new StringBuilder("ID:").append(uId).toString();
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    /**
     * Prefers realName, then nickName, then "ID:" plus uId. With realName null, nickName "abc" and
     * uId 7 it returns "abc", and with both names empty it returns "ID:7".
     */
    public String getRealName() {
        if (!TextUtils.isEmpty(realName)) {
            return realName;
        } else if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else
            return new StringBuilder("ID:").append(uId).toString();
    }

    public String getRelativeLabel() {
        return relativeLabel;
    }

    public int getSeniority() {
        return seniority;
    }

    public long getSeniorityDate() {
        return seniorityDate;
    }

    public String getSignature() {
        return signature;
    }

    public String getTagIds() {
        return tagIds;
    }

    /**
     * Substitutes a fixed fallback string when tags is null or empty, so this never returns null.
     */
    public String getTags() {
        return !TextUtils.isEmpty(tags) ? tags : "\u672a\u9009\u53d6\u4e13\u4e1a";
    }
    /**
     * Returns the raw tags, possibly null or empty, without the fallback text that getTags adds.
     */
    public String getTagsInLive() {
        return tags;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public long getuId() {
        return uId;
    }

    /**
     * Narrows uId to int by dropping its upper 32 bits, so uId 5 and uId 4294967301 both hash to
     * 5. The two still compare unequal, and equal objects always share a hash, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) getuId();
    }

    public boolean isChecked() {
        return verifiedStatus == ExportInfo.CHECKED;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFeaturedLabel(String featuredLabel) {
        this.featuredLabel = featuredLabel;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLawyerTagIds(String lawyerTagIds) {
        this.lawyerTagIds = lawyerTagIds;
    }

    public void setLawyerTags(String lawyerTags) {
        this.lawyerTags = lawyerTags;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRelativeLabel(String relativeLabel) {
        this.relativeLabel = relativeLabel;
    }

    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public void setSeniorityDate(long seniorityDate) {
        this.seniorityDate = seniorityDate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }
}
