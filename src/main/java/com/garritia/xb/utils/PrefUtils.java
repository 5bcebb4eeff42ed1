/*
 * Stores strings in one private preferences file, and keeps short lists there as a single
 * comma-joined string. addToList reads the current list with getList, puts the value at the front,
 * trims the list to ten entries and writes it back with save. Every write uses apply, so it
 * returns before the disk write finishes.
 */
package com.garritia.xb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存在 SharedPreferences 里的字符串和字符串列表; 列表以逗号连接保存, 新的一项在最前
 */
public class PrefUtils {
    private static final String PREF_NAME = "xb_prefs";
    private static final int MAX_LIST_SIZE = 10;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static List<String> getList(Context context, String key, List<String> defaultList) {
        // A missing key returns defaultList itself; a stored value is split on commas into a new,
        // modifiable list.
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return defaultList;
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /**
     * 加到列表最前; 已有的同一项先移除, 超出上限的旧项丢弃, 空串不记录
     */
    public static void addToList(Context context, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Commas inside the value become spaces, so the item cannot split into two entries when
        // read back.
        String item = value.replace(",", " ");
        List<String> list = getList(context, key, new ArrayList<String>());
        // Removing any existing copy first keeps entries unique; the empty string is also dropped,
        // since splitting an empty stored value yields one empty item.
        list.remove(item);
        list.remove("");
        list.add(0, item);
        // Example: with ten stored items, adding a new one makes eleven, and the oldest item at
        // the end is dropped.
        while (list.size() > MAX_LIST_SIZE) {
            list.remove(list.size() - 1);
        }
        save(context, key, TextUtils.join(",", list));
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
