// Stand-in for QiniuImageLoader: builds the Qiniu image-processing URL (imageView2 + imageMogr2 blur) from the chained calls.
package com.liulishuo.qiniuimageloader;

import android.content.Context;

public class QiniuImageLoader<T> {
    private final Context context;
    private final String url;
    private int w, h, mode = 2, blurRadius, blurSigma;
    private String format;

    public QiniuImageLoader(Context context, String url) { this.context = context; this.url = url; }

    private int dimen(int resId) { return context.getResources().getDimensionPixelSize(resId); }
    private int screenWidth() { return context.getResources().getDisplayMetrics().widthPixels; }

    public QiniuImageLoader<T> wR(int resId) { w = dimen(resId); return this; }
    public QiniuImageLoader<T> hR(int resId) { h = dimen(resId); return this; }
    public QiniuImageLoader<T> sizeR(int resId) { w = h = dimen(resId); return this; }
    public QiniuImageLoader<T> screenW() { w = screenWidth(); return this; }
    public QiniuImageLoader<T> halfScreenW() { w = screenWidth() / 2; return this; }
    public QiniuImageLoader<T> centerCrop() { mode = 1; return this; }
    public QiniuImageLoader<T> formatWebp() { format = "webp"; return this; }
    public QiniuImageLoader<T> formatJpg() { format = "jpg"; return this; }
    public QiniuImageLoader<T> addOpBlur(int radius, int sigma) { blurRadius = radius; blurSigma = sigma; return this; }

    public String createQiniuUrl() {
        if (url == null || url.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '|' : '?').append("imageView2/").append(mode);
        if (w > 0) sb.append("/w/").append(w);
        if (h > 0) sb.append("/h/").append(h);
        if (format != null) sb.append("/format/").append(format);
        if (blurRadius > 0) sb.append("|imageMogr2/blur/").append(blurRadius).append('x').append(blurSigma);
        return sb.toString();
    }
}
