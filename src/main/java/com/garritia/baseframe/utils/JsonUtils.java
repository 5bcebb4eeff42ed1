/*
 * Wraps one shared Gson instance: toJson serializes any object, and fromJson turns any Gson
 * runtime failure, such as malformed JSON, into a null result.
 */
package com.garritia.baseframe.utils;

import com.google.gson.Gson;

/**
 * Gson 读写 JSON
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 解析失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
