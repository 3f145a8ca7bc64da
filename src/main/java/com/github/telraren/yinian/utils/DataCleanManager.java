/*
 * Measures and empties cache directories by walking them recursively. getCacheSize sums file
 * lengths under any given file, and cleanApplicationData deletes everything inside the internal
 * and external cache directories while keeping the directories themselves.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;

import com.github.telraren.yinian.util.SizeFormat;

import java.io.File;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

    // 目录（含子目录）的总大小，如"1.50MB"
    public static String getCacheSize(File file) {
        return SizeFormat.formatSize(getFolderSize(file));
    }

    // 清除应用内部和外部存储上的缓存
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null or missing file counts as 0 bytes, as when there is no external cache directory.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for unreadable directories or on I/O errors, and such a directory
        // then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                deleteContents(child);
            }
            // The result is ignored, so a file that cannot be deleted simply stays.
            child.delete();
        }
    }
}
