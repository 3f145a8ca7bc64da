/*
 * Streams a file through an MD5 digest and returns the 16-byte result as 32 lowercase hex
 * characters.
 */
package com.github.telraren.yinian.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5，十六进制小写
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown as IOException, so callers deal with a single
            // checked exception.
            throw new IOException(e);
        }
        // The file is read in 8 KB chunks, so it is never loaded whole, and try-with-resources
        // closes it even if a read fails.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff treats each byte as unsigned, so 0xff prints as "ff" and every
            // byte gives exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
