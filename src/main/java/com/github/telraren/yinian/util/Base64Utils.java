/*
 * Encodes a string's UTF-8 bytes as Base64 on a single line.
 */
package com.github.telraren.yinian.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码（接口token等放在请求头里，不换行）
 */
public class Base64Utils {

    public static String getBase64(String str) {
        if (str == null) {
            // null gives an empty string instead of throwing.
            return "";
        }
        // NO_WRAP leaves out line breaks, which the default flags add every 76 characters.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
