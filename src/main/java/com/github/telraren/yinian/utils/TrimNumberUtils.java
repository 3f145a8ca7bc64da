/*
 * Normalizes a Chinese phone number by dropping separators and the country prefix; null gives "".
 */
package com.github.telraren.yinian.utils;

/**
 * 电话号码整理
 */
public class TrimNumberUtils {

    // 去掉空格、横线、括号和+86/0086前缀，如"+86 138-0000-0000" -> "13800000000"
    public static String trimTelNum(String number) {
        if (number == null) {
            return "";
        }
        String num = number.replaceAll("[\\s\\-()]", "");
        // Checked after separators are removed, so "+ 86" is caught as well.
        if (num.startsWith("+86")) {
            num = num.substring(3);
        } else if (num.startsWith("0086")) {
            num = num.substring(4);
        }
        return num;
    }
}
