/*
 * Holds a tag name and two int values named for text and background colours.
 */
package com.garritia.xb.bean.userinfo;

import java.io.Serializable;

public class UserStrengthInfo implements Serializable{
    private int backColor;
    private String tagName;
    private int textColor;

    public UserStrengthInfo() {
    }

    /**
     * The parameters come text colour first, then background, which is the reverse of the field
     * declaration order, so swapping them stores the wrong colours. tagName stays null here.
     */
    public UserStrengthInfo(int textColor, int backColor){
        this.textColor = textColor;
        this.backColor = backColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
