/*
 * Checks whether external storage is mounted and, if it is, gives its root path with a trailing
 * slash.
 */
package com.github.telraren.yinian.mp3;

import android.os.Environment;
import android.util.Log;

public class StorageUtil {

    private static String TAG = StorageUtil.class.getName();

    /**
     * 检测SD卡是否可用
     *
     * @return boolean
     */
    public static boolean isStorageAvailable() {

        boolean isAvailable = true;
        String status = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including read-only, counts as unavailable.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {

            isAvailable = false;
            Log.v(TAG, "SD卡不可用");
        }

        return isAvailable;
    }

    /**
     * 获取路径
     *
     * @return String
     */
    public static String getSDPath() {

        // The result stays null when storage is unavailable, so callers must handle null.
        String sdPath = null;
        if (isStorageAvailable()) {
        // 得到当前外部存储设备的目录
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }

        return sdPath;
    }
}
