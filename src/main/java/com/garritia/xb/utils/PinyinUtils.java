/*
 * Maps a pinyin string to the section header used to group cities, looking only at its first
 * character.
 */
package com.garritia.xb.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 城市列表按拼音分组用
 */
public class PinyinUtils {

    /**
     * 拼音的首字母(大写); "0" 是定位行, "1" 是热门行, 其余非字母归入 "#"
     */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = pinyin.charAt(0);
        // A leading 0 or 1 marks the location and hot-city rows, which get their own Chinese
        // headers instead of a letter.
        if (c == '0') {
            return "定位";
        }
        if (c == '1') {
            return "热门";
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            // Only ASCII letters become headers; for example, beijing gives B.
            return pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        }
        return "#";
    }
}
