/*
 * Shows a number with at most two decimals. It rounds half up from the number's Double.toString
 * text and strips trailing zeros: 13.50 gives "13.5", and 0.001 rounds to zero and returns "0"
 * through the signum check.
 */
package com.garritia.baseframe.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额、时长等数字的显示：最多两位小数，去掉末尾的 0，如 13.5、70、0.05
 */
public class NumberUtils {

    public static String format(double value) {
        BigDecimal d = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }
}
