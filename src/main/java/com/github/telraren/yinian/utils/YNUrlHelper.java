/*
 * Builds sized, formatted image URLs for each screen by chaining options on a QiniuImageLoader
 * made from the caller's Context and source URL, then calling createQiniuUrl. Most methods choose
 * WebP on KitKat and later and JPEG below it, with isKitkatUp deciding; the rest use one fixed
 * format. Sizes come from dimension resources or the screen width, so the same call can give
 * different URLs on different devices. Only getTimeCardUrl builds its string directly, without a
 * loader.
 */
package com.github.telraren.yinian.utils;

import com.github.telraren.yinian.util.SystemUtils;
import android.content.Context;
import android.os.Build;

import com.github.telraren.yinian.R;
import com.liulishuo.qiniuimageloader.QiniuImageLoader;

public class YNUrlHelper {

    /**
     * KITKAT is API level 19, so every format choice that tests this switches between levels 18
     * and 19.
     */
    public static boolean isKitkatUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getHomeImgUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url).formatWebp()
                .wR(R.dimen.hw_home_full_width).createQiniuUrl() : new
                QiniuImageLoader<>(mContext, url).formatJpg().wR(R.dimen.hw_home_full_width)
                .createQiniuUrl();
    }

    /**
     * Both branches ask for the screen width and the same blur operation; only the output format
     * differs.
     */
    public static String getStatusBlur(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url)
                .formatWebp().screenW().addOpBlur(20, 10)
                .createQiniuUrl() : new QiniuImageLoader<>(mContext, url).formatJpg()
                .screenW()
                .addOpBlur(20, 10).createQiniuUrl();
    }

    /**
     * Redmi devices are tested first, so they always get a JPEG at the separate hw_status_mi size,
     * whatever the Android version; other devices get the usual WebP/JPEG split at hw_status_size.
     */
    public static String getStatusUrl(Context mContext, String url) {
        return SystemUtils.isRedmi() ? new QiniuImageLoader<>(mContext, url)
                .sizeR(R.dimen.hw_status_mi)
                .formatJpg().centerCrop().createQiniuUrl() : isKitkatUp() ? new
                QiniuImageLoader<>(mContext, url)
                .sizeR(R.dimen.hw_status_size)
                .centerCrop().formatWebp().createQiniuUrl() : new QiniuImageLoader<>(mContext, url)
                .sizeR(R.dimen.hw_status_size).formatJpg().centerCrop().createQiniuUrl();
    }

    /**
     * Unlike its neighbours, this requests WebP on every Android version, at half the screen width
     * with a centre crop.
     */
    public static String getSharePhotoUrl(Context mContext, String url) {
        return new QiniuImageLoader<>(mContext, url)
                .halfScreenW().formatWebp()
                .centerCrop().createQiniuUrl();
    }

    public static String getWallUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url)
                .sizeR(R.dimen.hw_browse_full_width).centerCrop().formatWebp()
                .createQiniuUrl() : new QiniuImageLoader<>(mContext, url)
                .sizeR(R.dimen.hw_browse_full_width).formatJpg()
                .centerCrop().createQiniuUrl();
    }

    /**
     * Width and height come from two different dimensions, browse full width and timeline size, so
     * the cropped result has the proportions of those two resources.
     */
    public static String getBrowseBlur(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url).formatWebp().centerCrop()
                .wR(R.dimen.hw_browse_full_width).hR(R.dimen.hw_timeline_size)
                 .addOpBlur(20, 10)
                .createQiniuUrl() : new QiniuImageLoader<>(mContext, url).formatJpg().centerCrop()
                .wR(R.dimen.hw_browse_full_width).hR(R.dimen.hw_timeline_size)
                 .addOpBlur(20, 10).createQiniuUrl();
    }

    public static String getOfficialUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url)
                .formatWebp().wR(R.dimen.hw_official_album_width).createQiniuUrl() :
                new QiniuImageLoader<>(mContext, url)
                        .formatJpg().wR(R.dimen.hw_official_album_width)
                        .createQiniuUrl();
    }

    public static String getTimeLineUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url)
                .formatWebp().wR(R.dimen.hw_timeline_size).createQiniuUrl() : new
                QiniuImageLoader<>(mContext, url).formatJpg()
                .wR(R.dimen.hw_timeline_size).createQiniuUrl();
    }

    public static String getTimeCircleUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url)
                .formatWebp().sizeR(R.dimen.hw_browse_full_width).createQiniuUrl() :
                new QiniuImageLoader<>(mContext, url)
                        .formatJpg().sizeR(R.dimen.hw_browse_full_width)
                        .createQiniuUrl();
    }

    /**
     * Always JPEG cropped to the avatar dimension, with no version check; getTodayUrl,
     * getGalleryUrl and getCoverUrl2 below also use a fixed JPEG format.
     */
    public static String getAvatarUrl(Context mContext, String url) {
        return new QiniuImageLoader<>(mContext, url).sizeR(R.dimen.hw_avatar_size)
                .centerCrop().formatJpg().createQiniuUrl();
    }

    public static String getTodayUrl(Context mContext, String url) {
        return new QiniuImageLoader<>(mContext, url).formatJpg()
                .wR(R.dimen.hw_official_album_width).createQiniuUrl();
    }

    public static String getGalleryUrl(Context mContext, String url) {
        return new QiniuImageLoader<>(mContext, url).wR(R.dimen.hw_100_width)
                .formatJpg()
                .centerCrop().createQiniuUrl();
    }

    /**
     * Plain concatenation with no separator added, so url must already end with whatever delimiter
     * the path needs; for example, width 300 appends imageView2/2/w/300 straight after url.
     */
    public static String getTimeCardUrl(String url, int width) {
        return url + "imageView2/2/w/" + width;
    }

    public static String getCoverUrl(Context mContext, String url) {
        return isKitkatUp() ? new QiniuImageLoader<>(mContext, url).wR(R.dimen.hw_cover_size)
                .centerCrop().formatWebp().createQiniuUrl() : new
                QiniuImageLoader<>(mContext, url).wR(R.dimen.hw_cover_size)
                .formatJpg().centerCrop().createQiniuUrl();
    }

    /**
     * Same centre-cropped cover as getCoverUrl, but at the hw_cover_size2 width and always as
     * JPEG.
     */
    public static String getCoverUrl2(Context mContext, String url) {
        return new QiniuImageLoader<>(mContext, url)
                .wR(R.dimen.hw_cover_size2).centerCrop()
                .formatJpg().createQiniuUrl();
    }
}
