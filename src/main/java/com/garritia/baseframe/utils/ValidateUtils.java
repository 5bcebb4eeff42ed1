/*
 * Checks form fields against three precompiled patterns, and null always fails.
 */
package com.garritia.baseframe.utils;

import java.util.regex.Pattern;

/**
 * 表单校验
 */
public class ValidateUtils {

    /** 大陆手机号：1 开头的 11 位数字，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 短信验证码：4 到 6 位数字 */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    /** 密码：6 到 30 个非空白字符 */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,30}$");

    public static boolean isPhone(String s) {
        // Phone numbers and codes are trimmed before matching, so " 13800000000 " passes, while a
        // password is matched as typed, so surrounding spaces make it fail.
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isVerifyCode(String s) {
        // "12345" passes, while "123" and "1234567" fail.
        return s != null && VERIFY_CODE.matcher(s.trim()).matches();
    }

    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }
}
