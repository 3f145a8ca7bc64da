/*
 * Money arithmetic on decimal strings through BigDecimal. Blank input counts as zero, and results
 * are plain strings or a rounded int.
 */
package com.github.telraren.yinian.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算（金额为字符串，如"19.90"），避免浮点误差
 */
public class BigDecimalUtil {

    public static String add(String v1, String v2) {
        // The result keeps BigDecimal scale: add("19.90", "0.1") gives "20.00", and toPlainString
        // never uses exponent form.
        return toMoney(v1).add(toMoney(v2)).toPlainString();
    }

    public static String sub(String v1, String v2) {
        return toMoney(v1).subtract(toMoney(v2)).toPlainString();
    }

    public static String mul(String v1, String v2) {
        return toMoney(v1).multiply(toMoney(v2)).toPlainString();
    }

    // 乘积取整，如元转分：multotal("19.90", "100") -> 1990
    public static int multotal(String v1, String v2) {
        // The product is rounded half up to a whole number, so "19.905" times "100" gives 1990.5,
        // which becomes 1991.
        return toMoney(v1).multiply(toMoney(v2)).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    // 空串按0计
    private static BigDecimal toMoney(String value) {
        // null or blank counts as 0. Any other text that is not a number throws
        // NumberFormatException.
        return value == null || value.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }
}
