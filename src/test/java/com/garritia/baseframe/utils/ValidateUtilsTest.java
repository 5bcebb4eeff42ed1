/*
 * Checks ValidateUtils and PhoneUtils against accepted and rejected inputs, including null, empty
 * and boundary-length values.
 */
package com.garritia.baseframe.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The form rules behind login, registration and password reset.
 */
public class ValidateUtilsTest {

    @Test
    public void phoneNumbersAreMainlandMobiles() {
        assertTrue(ValidateUtils.isPhone("13812345678"));
        // Surrounding spaces are accepted.
        assertTrue(ValidateUtils.isPhone(" 19912345678 "));
        assertTrue(PhoneUtils.isPhoneNumber("15000000000"));
        // A second digit of 2 fails, and the number must be exactly 11 digits.
        assertFalse(ValidateUtils.isPhone("12812345678"));
        assertFalse(ValidateUtils.isPhone("1381234567"));
        assertFalse(ValidateUtils.isPhone("138123456789"));
        assertFalse(ValidateUtils.isPhone("1381234567a"));
        assertFalse(ValidateUtils.isPhone(null));
    }

    @Test
    public void verifyCodesAreFourToSixDigits() {
        // 4 and 6 digits are the bounds; 3 or 7 digits, a letter or an empty string fail.
        assertTrue(ValidateUtils.isVerifyCode("1234"));
        assertTrue(ValidateUtils.isVerifyCode("123456"));
        assertFalse(ValidateUtils.isVerifyCode("123"));
        assertFalse(ValidateUtils.isVerifyCode("1234567"));
        assertFalse(ValidateUtils.isVerifyCode("12a4"));
        assertFalse(ValidateUtils.isVerifyCode(""));
    }

    @Test
    public void passwordsAreSixToThirtyCharactersWithoutSpaces() {
        assertTrue(ValidateUtils.isPassword("abc123"));
        // 30 characters pass and 31 fail; a space inside the password fails.
        assertTrue(ValidateUtils.isPassword("a23456789012345678901234567890"));
        assertFalse(ValidateUtils.isPassword("abc12"));
        assertFalse(ValidateUtils.isPassword("a234567890123456789012345678901"));
        assertFalse(ValidateUtils.isPassword("abc 123"));
        assertFalse(ValidateUtils.isPassword(null));
    }
}
