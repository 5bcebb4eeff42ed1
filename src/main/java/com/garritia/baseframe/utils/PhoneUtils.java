/*
 * Checks whether a string is a phone number by passing it straight to ValidateUtils.isPhone.
 */
package com.garritia.baseframe.utils;

/**
 * 手机号
 */
public class PhoneUtils {

    public static boolean isPhoneNumber(String s) {
        return ValidateUtils.isPhone(s);
    }
}
