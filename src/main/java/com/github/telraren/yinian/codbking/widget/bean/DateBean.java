/*
 * Immutable holder of five wheel values that converts them to a Date in the default time zone,
 * with seconds and milliseconds set to zero.
 */
package com.github.telraren.yinian.codbking.widget.bean;

import java.util.Calendar;
import java.util.Date;

/**
 * 滚轮选中的日期，月份从1开始
 */
public class DateBean {
    private final int year, month, day, hour, minute;

    public DateBean(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public Date toDate() {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so day 31 in a 30-day month rolls into the first day of
        // the next month instead of failing.
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }
}
