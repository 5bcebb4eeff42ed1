/*
 * Computes the MD5 digest of the given bytes and returns it as 32 lowercase hex characters.
 */
package com.garritia.xb.utils.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名: 内容的MD5, 十六进制小写
 */
public class SignUtil {

    public static String sign(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, and %02x pads it to two
                // digits, so byte -1 becomes ff and 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
