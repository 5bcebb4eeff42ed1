/*
 * Immutable city record. The two-argument constructor delegates to the three-argument one with an
 * empty pinyin, so a city built that way never returns null from getPinyin.
 */
package com.garritia.xb.bean;

/**
 * 城市: 名称, 拼音和所属省份
 */
public class City {
    private String name;
    private String pinyin;
    private String province;

    public City(String name, String pinyin, String province) {
        this.name = name;
        this.pinyin = pinyin;
        this.province = province;
    }

    public City(String name, String province) {
        this(name, "", province);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProvince() {
        return province;
    }
}
