/*
 * Builds one encrypting and one decrypting cipher from the key's UTF-8 bytes at construction.
 * encrypt returns lowercase hex of the ciphertext, and decrypt parses such hex back to bytes and
 * returns the UTF-8 plaintext. Both methods are synchronized because the two Cipher objects are
 * shared and keep state during doFinal.
 */
package com.github.telraren.yinian.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>YNDESUtil</p>
 * DES加密解密，密文为十六进制字符串
 */
public class YNDESUtil {
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public YNDESUtil(String key) {
		try {
			javax.crypto.SecretKey secretKey = SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Exception e) {
			// Any setup failure, such as a short key, surfaces as an unchecked
			// IllegalArgumentException from the constructor.
			throw new IllegalArgumentException(e);
		}
	}

	//加密
	public synchronized String encrypt(String src) throws Exception {
		// Each byte of ciphertext becomes two hex digits, so the output length is twice the padded
		// length.
		byte[] bytes = encryptCipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	//解密
	public synchronized String decrypt(String dec) throws Exception {
		// Two hex characters make one byte, so "0a1f" gives {0x0a, 0x1f}. A trailing odd character
		// is ignored, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[dec.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(dec.substring(i * 2, i * 2 + 2), 16);
		}
		// A wrong key or altered text makes doFinal throw, and the exception is passed on to the
		// caller.
		return new String(decryptCipher.doFinal(bytes), StandardCharsets.UTF_8);
	}
}
