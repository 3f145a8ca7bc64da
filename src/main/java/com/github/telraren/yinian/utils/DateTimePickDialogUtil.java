/*
 * Shows a date picker seeded from a date string and writes the picked date into one, two or three
 * TextViews in different layouts. Each public method passes its own OnDatePicked to show, which
 * opens DatePickerDialog and builds a zero-padded "yyyy-MM-dd" string. The pick is also stored
 * back into initCalendar, so the same instance opens on the last choice next time.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框，初始日期与选出的日期都是"yyyy-MM-dd"，按页面的样式写回控件
 */
public class DateTimePickDialogUtil {
    /**
     * Indexed by DatePicker's 0-based month, so index 0 is January.
     */
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    private final Activity activity;
    /**
     * Starts at the current date and is replaced only when the constructor's parse succeeds.
     */
    private final Calendar initCalendar = Calendar.getInstance();

    // initDateTime解析不了时从今天开始
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        Date date = TimeUtils.parse(initDateTime);
        if (date != null) {
            initCalendar.setTime(date);
        }
    }

    private interface OnDatePicked {
        /**
         * month is 0-based as DatePicker delivers it, while date is already 1-based, e.g. year
         * 2020, month 0, day 5 gives "2020-01-05".
         */
        void onPicked(int year, int month, int day, String date);
    }

    private void show(final OnDatePicked picked) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Remembering the pick makes the next show on this instance open on it.
                initCalendar.set(year, month, dayOfMonth);
                picked.onPicked(year, month, dayOfMonth,
                        String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
                initCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    // 生日等：控件显示"yyyy-MM-dd"
    public void dateTimePicKDialog(final TextView inputDate) {
        show(new OnDatePicked() {
            @Override
            public void onPicked(int year, int month, int day, String date) {
                inputDate.setText(date);
            }
        });
    }

    // 记忆卡：年份控件显示"yyyy"并以tag保存完整日期，月份控件显示"MM.dd"
    public void dateTimePicKDialog(final TextView yearView, final TextView monthView) {
        show(new OnDatePicked() {
            @Override
            public void onPicked(int year, int month, int day, String date) {
                yearView.setText(String.valueOf(year));
                // The tag keeps the full date because the visible text splits it into year and
                // "MM.dd".
                yearView.setTag(date);
                // month + 1 turns the 0-based month into a calendar month, e.g. month 2, day 7
                // shows "03.07".
                monthView.setText(String.format(Locale.CHINA, "%02d.%02d", month + 1, day));
            }
        });
    }

    // 时光卡：年份"yyyy"（tag为完整日期）、月份英文缩写如"JAN"、日"·dd·"
    public void dateTimePicTimeCardDialog(final TextView yearView, final TextView monthView, final TextView dayView) {
        show(new OnDatePicked() {
            @Override
            public void onPicked(int year, int month, int day, String date) {
                yearView.setText(String.valueOf(year));
                yearView.setTag(date);
                // e.g. month 11 shows "DEC".
                monthView.setText(MONTHS[month]);
                dayView.setText(String.format(Locale.CHINA, "·%02d·", day));
            }
        });
    }

    // 时光印记：控件显示"yyyy-MM-dd"
    public void dateTimePicTimeMarksDialog(final TextView inputDate) {
        // Gives the same single-view output as dateTimePicKDialog.
        dateTimePicKDialog(inputDate);
    }
}
