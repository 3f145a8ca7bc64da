/*
 * Makes center-cropped thumbnails from image files and turns bitmaps into Base64 JPEG text.
 */
package com.github.telraren.yinian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 缩略图与Base64转换
 */
public class YNImageUtils {

    // 按width x height居中裁剪的缩略图，读不了图时为null
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the image size and allocates no pixels.
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Doubles the sample size while the halved image still covers the target. For example,
        // 4000x3000 to 200x200 stops at 8, decoding a 500x375 image.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // The decoded bitmap is recycled after cropping, so only the thumbnail remains.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    // 按quality（0-100）压成jpeg后转Base64（不换行），bitmap为null时为""
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
