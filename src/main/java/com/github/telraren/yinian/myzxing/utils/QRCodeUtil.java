/*
 * Encodes a string as a QR code with ZXing, paints it into an ARGB bitmap with black for set cells
 * and white for the rest, optionally centers a logo a fifth of the code's width, and writes a
 * quality-100 JPEG. createQRImage drives this path and reports the outcome as a boolean; addLogo
 * returns a new bitmap rather than drawing on its input.
 */
package com.github.telraren.yinian.myzxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片并保存为文件
 */
public class QRCodeUtil {

    /**
     * @param content  二维码内容
     * @param logo     居中的logo，可为null
     * @param filePath 输出的jpg路径
     * @return 是否生成成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        // Empty content or a non-positive size returns false before any encoding or file work.
        if (content == null || content.length() == 0 || widthPix <= 0 || heightPix <= 0) {
            return false;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H keeps the most redundancy, so the code can still be read with its center covered
        // by the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // setPixels below reads this array row by row with stride widthPix, so cell
                    // (x, y) must land at row y, column x.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            // A path that cannot be opened throws FileNotFoundException, an IOException, which the
            // catch turns into false.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // logo占二维码宽度的1/5，居中
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int w = src.getWidth(), h = src.getHeight();
        float scale = w / 5f / logo.getWidth();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the center and then drawing the logo centered in unscaled coordinates
        // keeps it centered. For example, w=500 and a logo 200 wide give scale 0.5, so the logo is
        // drawn 100 pixels wide, with its height scaled alike.
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2f, (h - logo.getHeight()) / 2f, null);
        return out;
    }
}
