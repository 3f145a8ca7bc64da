/*
 * Static helpers for reading manifest meta-data and the version name, checking camera access in
 * two ways, opening this app's settings page, debouncing clicks, matching the device model or
 * brand, and checking whether a given package is installed. The only shared state is the last
 * accepted click time, which every caller of isFastClick uses.
 */
package com.github.telraren.yinian.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 系统、渠道、版本及权限相关工具
 */
public class SystemUtils {
    private static final long FAST_CLICK_TIME = 1000;
    /**
     * This one timestamp is shared by every caller, so an accepted click on one screen blocks
     * clicks on any screen for the next second.
     */
    private static long lastClickTime;

    // 清单中meta-data的值，如"UMENG_CHANNEL"渠道名，没有时为""
    public static String getAppStoreName(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns numeric meta-data values into text as well.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 距上次有效点击不到1秒为连点，返回true
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks move the timestamp. Accepted at 0 ms, a tap at 600 returns true; a
        // tap at 1000 returns false and becomes the new base.
        if (now - lastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // 6.0以下的系统无法查询相机权限，试着打开相机判断
    public static boolean isCameraOldPerssion() {
        Camera camera = null;
        try {
            // Camera.open throws when the camera is busy or access is refused, and returns null
            // when there is no back-facing camera. Either case counts as no access.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // The camera is released in finally, so the check never keeps it open.
                camera.release();
            }
        }
    }

    public static boolean isCameraPerssion(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 打开本应用的系统设置页，让用户开启权限
    public static void OpenAppPerssion(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI picks this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package or version name gives "", which UpdateManager's comparison treats as
        // all zeros.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // 关于页显示的版本号
    public static String getAPPVersionCodeFromAPP(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 红米手机（部分图片格式需特殊处理）
    public static boolean isRedmi() {
        // Lowercasing lets the match catch any mix of upper and lower case in the model or brand.
        return (Build.MODEL != null && Build.MODEL.toLowerCase().contains("redmi"))
                || (Build.BRAND != null && Build.BRAND.toLowerCase().contains("redmi"));
    }

    // 是否安装了微信
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only NameNotFoundException is taken to mean the package is absent; any successful
            // lookup counts as installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
