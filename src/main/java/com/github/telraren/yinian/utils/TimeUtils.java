/*
 * Parses server time strings into Dates and formats them for feeds, messages, uploads and photo
 * grouping. The string methods go through parse, then pick a label from daysAgo, which compares
 * calendar days in the default time zone, and from isThisYear. Unparseable input is shown as
 * given, or as "" when null. The exceptions are getDayByTime, which falls back to today, and
 * getPercloudDayFormat, which throws.
 */
package com.github.telraren.yinian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具，服务端时间为"yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtils {
    /**
     * Millisecond lengths used to bucket differences; DAY only turns a difference of two day
     * starts into a day count.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    // 解析"yyyy-MM-dd HH:mm:ss"（本地生成的时间中间有两个空格）、"yyyy-MM-dd HH:mm"或"yyyy-MM-dd"，失败为null
    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // Collapses runs of whitespace so a double space between date and time still matches the
        // patterns.
        String str = time.trim().replaceAll("\\s+", " ");
        // Tries the longest pattern first. Parsing reads only a prefix, so "yyyy-MM-dd" would also
        // accept "2016-05-04 12:30:00" and drop the time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                // Creates a new formatter on each call, because SimpleDateFormat keeps mutable
                // state and these static methods may run on several threads.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // 与今天相差的天数，昨天为1，以后的日子为负数
    static int daysAgo(Date date) {
        // Compares midnights rather than raw times, so 23:59 yesterday seen at 00:01 today gives
        // 1. Rounding absorbs days that are 23 or 25 hours long around daylight saving changes.
        return (int) Math.round((startOfDay(new Date()) - startOfDay(date)) / (double) DAY);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static boolean isThisYear(Date date) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return c.get(Calendar.YEAR) == year;
    }

    // 动态时间：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd、yyyy-MM-dd
    public static String getGroupStatusTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        int days = daysAgo(date);
        // A time later today gives a negative diff, so it also shows "刚刚".
        if (days == 0 && diff < MINUTE) {
            return "刚刚";
        } else if (days == 0 && diff < HOUR) {
            // For example, 150 seconds ago gives 150000 / 60000, shown as "2分钟前".
            return diff / MINUTE + "分钟前";
        } else if (days == 0) {
            // For example, 90 minutes ago today gives 5400000 / 3600000, shown as "1小时前".
            return Math.max(diff, 0) / HOUR + "小时前";
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        }
        return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
    }

    // 上传时间，如"2016-05-04 12:30"
    public static String getUpLoadTime(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(date, "yyyy-MM-dd HH:mm");
    }

    // 消息时间：今天HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd
    public static String getMsgTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        int days = daysAgo(date);
        if (days == 0) {
            return format(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        }
        return format(date, isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd");
    }

    // 秒数转为"mm:ss"，满一小时为"HH:mm:ss"
    public static String secToTime(int time) {
        // Negative input shows as "00:00". For example, 3725 is 1 hour, 2 minutes and 5 seconds,
        // giving "01:02:05"; 125 gives "02:05".
        int second = Math.max(time, 0);
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        second = second % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    // 秒级时间戳（如MediaStore的DATE_ADDED）转为按天分组的"yyyy-MM-dd"
    public static String paserTimeToYN(long seconds) {
        // Formats in the default time zone, so photos are grouped by the local day they were
        // added.
        return format(new Date(seconds * 1000L), "yyyy-MM-dd");
    }

    // 日期中的"日"（1-31），解析不了时为今天
    public static int getDayByTime(String time) {
        Date date = parse(time);
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        return c.get(Calendar.DAY_OF_MONTH);
    }

    // 私人云按天分组的标题，如"2016年05月04日"
    public static String getPercloudDayFormat(String time) throws ParseException {
        Date date = parse(time);
        if (date == null) {
            // The exception message is the input string and the error offset is 0.
            throw new ParseException(String.valueOf(time), 0);
        }
        return format(date, "yyyy年MM月dd日");
    }
}
