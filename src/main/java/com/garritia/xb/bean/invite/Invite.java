/*
 * Describes one invite entry in one of two forms: a record with a date and an amount in cents
 * filled through setters, or an image entry built by the three-argument constructor from a
 * background id, a bitmap and a code string.
 */
package com.garritia.xb.bean.invite;

import android.graphics.Bitmap;

public class Invite {
    private String totalDate;//时间
    private float totalAmount;//金额,（单位:分）
    private int imgBg;
    /**
     * Marked transient so serializers that honor the modifier skip the bitmap; after such a round
     * trip it comes back null.
     */
    private transient Bitmap imgId;
    private String imgCode;

    public Invite() {
    }

    public  Invite(int imgBg, Bitmap imgId, String imgCode){
        this.imgBg=imgBg;
        this.imgId=imgId;
        this.imgCode=imgCode;
    }


    public int getImgBg() {
        return imgBg;
    }

    public String getImgCode() {
        return imgCode;
    }

    public Bitmap getImgId() {
        return imgId;
    }

    /**
     * Converts the stored cents on each call, so a stored 1250 returns 12.5. The setter takes
     * cents, so passing this result back to it shrinks the value a hundredfold.
     */
    public float getTotalAmount() {
        return totalAmount / 100.0F;
    }

    public String getTotalDate() {
        return totalDate;
    }

    public void setImgBg(int imgBg) {
        this.imgBg = imgBg;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setImgId(Bitmap imgId) {
        this.imgId = imgId;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalDate(String totalDate) {
        this.totalDate = totalDate;
    }
}
