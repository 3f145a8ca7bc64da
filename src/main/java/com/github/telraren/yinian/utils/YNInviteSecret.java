package com.github.telraren.yinian.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 邀请码、分享链接参数的DES加解密（DES/ECB/PKCS5Padding，密钥取前8字节，不足补0；密文为小写十六进制，可直接拼进链接）
 */
public class YNInviteSecret {

    public static String encryptDES(String encryptString, String encryptKey) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(encryptString.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        byte[] bytes = new byte[decryptString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(decryptString.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }
}
