/*
 * Blurs a bitmap by running a horizontal and then a vertical box blur three times over an ARGB int
 * array, then writes the pixels back. boxBlur is written once and walks rows or columns depending
 * on its step arguments.
 */
package com.github.telraren.yinian.utils;

import android.graphics.Bitmap;

/**
 * 快速模糊：横竖各做三遍均值模糊，效果接近高斯模糊
 */
public class FastBlur {

    // radius为模糊半径（像素）；canReuseInBitmap为true时直接改原图，否则在副本上模糊
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A new ARGB_8888 copy is made unless reuse is requested and the input is mutable, so the
        // caller's bitmap changes only in that case.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the possibly copied bitmap unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass: w pixels per line, neighbours 1 apart, lines w apart. It writes
            // into temp, and the next call writes back into pixels, so pixels holds the result
            // after each pass.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            // Vertical pass: h pixels per column, neighbours w apart, columns 1 apart.
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 沿一个方向做均值模糊：共lines行，每行len个像素，step为行内相邻像素的下标差，lineStep为相邻两行的下标差
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        // The window holds 2r+1 samples, e.g. r = 2 averages 5 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Positions outside the line are clamped to the first or last pixel, so edges repeat
            // instead of darkening.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha from going negative when the top bit is set.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // The sum slides one step: pixel i+r+1 enters and pixel i-r leaves, so each output
                // costs constant time whatever the radius.
                int add = in[base + clamp(i + r + 1, len) * step];
                int del = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (del >>> 24);
                red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
