/*
 * Encrypts and decrypts invite codes and share link parameters by building a new YNDESUtil with
 * the given key on every call; any failure is thrown to the caller.
 */
package com.github.telraren.yinian.utils;

import com.github.telraren.yinian.util.YNDESUtil;

/**
 * 邀请码、分享链接参数的DES加解密（同YNDESUtil：密文为小写十六进制，可直接拼进链接）
 */
public class YNInviteSecret {

    public static String encryptDES(String encryptString, String encryptKey) throws Exception {
        return new YNDESUtil(encryptKey).encrypt(encryptString);
    }

    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        return new YNDESUtil(decryptKey).decrypt(decryptString);
    }
}
