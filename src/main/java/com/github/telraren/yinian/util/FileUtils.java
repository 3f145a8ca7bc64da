/*
 * Asks the media scanner to rescan a single file path, so the media store picks up a new, changed
 * or deleted file.
 */
package com.github.telraren.yinian.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    // 让媒体库重新扫描该文件（已删除的文件会从相册中移除），在后台进行
    public static void scanFileAsync(Context context, File file) {
        if (file == null) {
            return;
        }
        // The application context is used so the pending scan does not hold on to a short-lived
        // caller context. A null MIME type and a null callback mean no type hint and no result.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
