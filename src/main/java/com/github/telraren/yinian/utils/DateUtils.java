/*
 * Formats time strings for display. Parsing, day differences and formatting all go through
 * TimeUtils, and two methods only forward to it.
 */
package com.github.telraren.yinian.utils;

import java.util.Date;

/**
 * 日期显示工具（相对时间与TimeUtils一致）
 */
public class DateUtils {

    public static String getGroupStatusTime(String time) {
        return TimeUtils.getGroupStatusTime(time);
    }

    public static String getMsgTime(String time) {
        return TimeUtils.getMsgTime(time);
    }

    // 替换日期分隔符，如getOthershow("1990-01-02", "-", "/") -> "1990/01/02"
    public static String getOthershow(String date, String from, String to) {
        // A plain text replacement of every occurrence, not a date parse, so any string works;
        // null gives "".
        return date == null ? "" : date.replace(from, to);
    }

    // 动态的时刻"HH:mm"
    public static String getDetailedTime(String time) {
        Date date = TimeUtils.parse(time);
        // Unparseable input gives "".
        return date == null ? "" : TimeUtils.format(date, "HH:mm");
    }

    // 动态的日子：今天、昨天、MM月dd日、yyyy年MM月dd日
    public static String getStatusTime(String time) {
        Date date = TimeUtils.parse(time);
        if (date == null) {
            // Unparseable input is returned unchanged, and null becomes "".
            return time == null ? "" : time;
        }
        // 0 gives 今天 and 1 gives 昨天. Any other value, negatives included, falls through to a date
        // format that shows the year only outside the current year.
        int days = TimeUtils.daysAgo(date);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return TimeUtils.format(date, TimeUtils.isThisYear(date) ? "MM月dd日" : "yyyy年MM月dd日");
    }
}
