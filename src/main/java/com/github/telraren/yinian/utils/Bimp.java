/*
 * Shrinks an image for upload in two steps. It first decodes at a power-of-two sample rate, then
 * scales exactly so the long side is at most 1280, and writes a quality-80 JPEG into the given
 * directory. It returns the new path, or the source path if decoding or writing fails.
 */
package com.github.telraren.yinian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 上传前的图片压缩
 */
public class Bimp {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    // 把srcPath缩到长边不超过1280、按80%质量存为dir下的jpg，返回新路径；失败时返回原路径
    public static String compressImage2(String srcPath, File dir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample keeps doubling only while halving again still leaves the long side at 1280 or
        // more. For 5000 px, sample 2 gives 2500, and 4 would give 1250, so it stops at 2. A
        // failed bounds read leaves sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        // The exact scale brings the long side down to 1280, so 2500 px gives a scale of 0.512.
        // Images already within the limit keep a scale of 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // Once the scaled copy exists, the larger original bitmap is freed right away.
            bitmap.recycle();
            bitmap = scaled;
        }
        // A timestamp plus the hash of the source file name makes name clashes in the directory
        // unlikely.
        File out = new File(dir, "yn_" + System.currentTimeMillis() + "_" + new File(srcPath).getName().hashCode() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // The bitmap is freed after writing, whether the write succeeded or failed.
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
