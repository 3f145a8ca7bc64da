/*
 * Wraps one shared YNDESUtil instance. doSecretStr encrypts and rethrows any failure as
 * IllegalStateException, while getSecretStr decrypts and, on failure, prints the error and returns
 * null.
 */
package com.github.telraren.yinian.util;

/**
 * <p>YNDoSecretUtils</p>
 */
public class YNDoSecretUtils {
	public final static YNDESUtil des = new YNDESUtil("CHANGEME");
	//加密
	public static String doSecretStr(String src){
		String encryptedStr = null;
		try {
			encryptedStr = des.encrypt(src);
			
		} catch (Exception e) {
			throw new IllegalStateException("encryption failed", e);
		}
		return encryptedStr;
	}
	
	//解密
	public static String getSecretStr(String dec){
		String decryptedStr = null;
		try {
			decryptedStr = des.decrypt(dec);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedStr;
	}
}
