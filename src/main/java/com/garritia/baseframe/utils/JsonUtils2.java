/*
 * Small text helpers plus a list format that keeps element types. toJson wraps a non-empty list as
 * an object holding the first element's class name and the list, and fromJsonList reads that
 * wrapper back by loading the class by name and decoding each element as that class. formatDouble
 * and formatMoney both round half up to two decimals and differ only in stripping trailing zeros.
 */
package com.garritia.baseframe.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 数值与文本的小工具
 */
public class JsonUtils2 {

    /** 任意值的文本, null 为 "" */
    public static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only strings count as empty, and so does the literal text "null".
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    /** 最多两位小数, 去掉末尾的 0: 12.0 → "12", 12.50 → "12.5" */
    public static String formatDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static final Gson GSON = new Gson();

    /**
     * 对象转 JSON。非空的 List 写成 {"type": 元素类名, "list": [...]}，
     * 以便 fromJsonList 还原出同类的元素
     */
    public static String toJson(Object object) {
        // Only the first element's class is recorded, so every element is later decoded as that
        // class. Empty lists and lists starting with null fall through to plain Gson output.
        if (object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) != null) {
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("type", ((List<?>) object).get(0).getClass().getName());
            wrapper.add("list", GSON.toJsonTree(object));
            return wrapper.toString();
        }
        return GSON.toJson(object);
    }

    /**
     * 还原 toJson 写出的列表；普通 JSON 数组的元素为 Gson 的默认类型。无法解析时返回空列表
     */
    public static List<?> fromJsonList(String json) {
        List<Object> result = new ArrayList<>();
        try {
            JsonElement root = JsonParser.parseString(json);
            Class<?> type = Object.class;
            JsonArray array;
            if (root.isJsonObject()) {
                // A wrapper object without a "type" field throws here, and the catch turns that
                // into an empty list.
                type = Class.forName(root.getAsJsonObject().get("type").getAsString());
                array = root.getAsJsonObject().getAsJsonArray("list");
            } else {
                array = root.getAsJsonArray();
            }
            for (JsonElement e : array) {
                result.add(GSON.fromJson(e, type));
            }
        } catch (RuntimeException | ClassNotFoundException e) {
            // Clearing drops any elements already decoded, so a failure partway through yields an
            // empty list, never a partial one.
            result.clear();
        }
        return result;
    }

    /** 邀请码转为用户 id: 取其中的数字并去掉前导 0, "000123" → "123" */
    public static String toUid(String code) {
        // Every non-digit is removed before the leading zeros: "A00123" becomes "00123" and then
        // "123". Input with no digits, or only zeros, yields "0".
        String digits = code == null ? "" : code.replaceAll("\\D", "").replaceFirst("^0+", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /** 金额, 两位小数: 12 → "12.00" */
    public static String formatMoney(double value) {
        // Unlike formatDouble, trailing zeros stay: 12.5 becomes "12.50".
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
