/*
 * Static helpers that encrypt and decrypt strings through one shared YNDESUtil. If the underlying
 * call throws, each helper prints the stack trace and returns null, so callers must check for
 * null.
 */
package com.github.telraren.yinian.utils;

import com.github.telraren.yinian.util.YNDESUtil;

/**
*************************************************************************************************************************
* 名称：    DoSecretUtils
* 描述：    用来将字符串数据 加密 或者 解密
*************************************************************************************************************************
*/
public class DoSecretUtils {
    /**
     * Created once when the class loads and shared by both helpers.
     */
    public static final YNDESUtil des = new YNDESUtil("CHANGEME");

    public static String doSecretStr(String plain) {
        // Stays null when encrypt throws, and that null is what the caller gets.
        String mw = null;
        try {
            mw = des.encrypt(plain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mw;
    }

    public static String getSecretStr(String cipher) {
        String mw = null;
        try {
            mw = des.decrypt(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mw;
    }
}
