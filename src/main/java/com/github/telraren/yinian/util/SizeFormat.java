/*
 * Turns byte counts into text with binary (1024) units up to TB, plus helpers for a plain
 * two-decimal ratio and a per-second transfer speed.
 */
package com.github.telraren.yinian.util;

import java.util.Locale;

/**
 * 文件大小、上传速度的格式化
 */
public class SizeFormat {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // 字节数转为带单位的文字，如1536 -> "1.50KB"
    public static String formatSize(long size) {
        // Negative sizes are shown as 0B.
        double value = Math.max(size, 0);
        int unit = 0;
        // The loop stops at TB, so larger values show as thousands of TB. For example, 1536
        // becomes 1.5 with KB as the unit.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes are shown without decimals, as in "512B"; any larger unit gets two decimals.
        return unit == 0 ? (long) value + UNITS[0] : String.format(Locale.CHINA, "%.2f%s", value, UNITS[unit]);
    }

    // size除以unit，保留两位小数，如(2048, 1024) -> "2.00"
    public static String formatDouble(double size, int unit) {
        return String.format(Locale.CHINA, "%.2f", size / unit);
    }

    // usedTime毫秒内传了size字节，转为每秒速度，如"120.00KB/s"
    public static String formatSpeed(long size, long usedTime) {
        // A zero or negative time gives 0B/s instead of dividing by zero. 122880 bytes in 1000 ms
        // gives 122880, shown as "120.00KB/s".
        long perSecond = usedTime <= 0 ? 0 : size * 1000 / usedTime;
        return formatSize(perSecond) + "/s";
    }
}
