package com.garritia.baseframe.utils;

/**
 * 字符串格式
 */
public class StringUtils {

    /**
     * 用户 id 转为邀请码：左侧补 0 到 length 位，如 ("123", 5) 为 "00123"；已够长的不变
     */
    public static String formatCode(String code, int length) {
        StringBuilder sb = new StringBuilder(code == null ? "" : code.trim());
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
