/*
 * A full-screen popup with three wheel pickers for year, month and day. Its starting values come
 * from a slash-separated date string, or from today's date when that string is empty. The
 * constructor calls initDate before the pickers are filled, because each picker's starting index
 * is worked out from the alertYear, alertMonth and alertDay fields. Each picker's select listener
 * then overwrites its matching field, and getDate joins the three fields with "/" or "-". The
 * confirm button click and the touch handling are supplied by the caller, so a caller's click
 * listener can read getDate when the user confirms.
 */
package com.github.telraren.yinian.activity.pop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.YNTimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopSetDate extends PopupWindow {

    private TextView tv_set_date_sure;
    private YNTimePickerView pop_set_date_year;
    private YNTimePickerView pop_set_date_month;
    private YNTimePickerView pop_set_date_day;

    public View mMenuView;
    /**
     * Current choice for each part, kept as strings exactly as received from initDate or from a
     * picker; getDate reads them without reformatting.
     */
    private String alertYear;//弹框中的年、月、日
    private String alertMonth;
    private String alertDay;

    /**
     * Fills the three fields before any picker uses them. When the string is empty it takes
     * today's values from Calendar, which have no leading zero, so getDate gives a month of "3"
     * rather than "03" until the month picker reports a selection.
     */
    private void initDate(String utime) {
        if ("".equals(utime)) {
            Calendar calendar = Calendar.getInstance();
            alertYear = calendar.get(Calendar.YEAR) + "";
            // Calendar.MONTH 从0开始
            alertMonth = (calendar.get(Calendar.MONTH) + 1) + "";
            alertDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
        } else {
            // Takes the first three "/"-separated parts as they are; a leading zero such as "09"
            // is kept and still parses to 9 later.
            String[] mdate = utime.split("/");
            alertYear = mdate[0];
            alertMonth = mdate[1];
            alertDay = mdate[2];
        }
    }

    @SuppressLint("InflateParams")
    public PopSetDate(Activity context, View.OnClickListener itemsOnClick, View.OnTouchListener itemsOnTouch, String userTime) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_set_date, null);
        pop_set_date_year = (YNTimePickerView) mMenuView.findViewById(R.id.pop_set_date_year);
        pop_set_date_month = (YNTimePickerView) mMenuView.findViewById(R.id.pop_set_date_month);
        pop_set_date_day = (YNTimePickerView) mMenuView.findViewById(R.id.pop_set_date_day);

        // Must run before the setData calls below, which turn these fields into list indexes.
        initDate(userTime);

        List<String> mYear = new ArrayList<>();
        List<String> mMonth = new ArrayList<>();
        List<String> mDay = new ArrayList<>();

        // One hundred years, 1935 to 2034, so a year's list index is year minus 1935.
        for (int i = 1935; i < 2035; i++) {
            mYear.add(i + "");
        }

        for (int i = 1; i <= 12; i++) {
            // Two-digit labels "01" to "12", so a selection stores the padded form.
            mMonth.add(i < 10 ? "0" + i : "" + i);
        }

        // Fixed at 31 entries, whatever month is chosen.
        for (int i = 1; i <= 31; i++) {
            mDay.add(i < 10 ? "0" + i : "" + i);
        }

        // The start index is the year minus the first listed year: "1990" gives 1990 - 1935 = 55,
        // which is item "1990".
        pop_set_date_year.setData(mYear, (Integer.parseInt(alertYear) - 1935));
        pop_set_date_year.setOnSelectListener(new YNTimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                alertYear = text;
            }
        });

        // Months are one-based: "9" or "09" parses to 9, which gives index 8, item "09".
        pop_set_date_month.setData(mMonth, (Integer.parseInt(alertMonth) - 1));
        pop_set_date_month.setOnSelectListener(new YNTimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                alertMonth = text;
            }
        });

        // Same one-based mapping as the months: day "16" gives index 15.
        pop_set_date_day.setData(mDay, (Integer.parseInt(alertDay) - 1));
        pop_set_date_day.setOnSelectListener(new YNTimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                alertDay = text;
            }
        });

        tv_set_date_sure = (TextView) mMenuView.findViewById(R.id.tv_set_date_sure);

        // The confirm button uses the caller's listener; this class does not dismiss itself.
        tv_set_date_sure.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this
                .setWidth(ActionBar.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this
                .setHeight(ActionBar.LayoutParams.FILL_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom); //底部动画效果
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x0);
        // A fully transparent drawable, so only the inflated layout is drawn.
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(itemsOnTouch);
    }

    /**
     * 返回获得的时间日期 格式的字符串
     *
     * @param hanzi：如果为true，返回“/”中间隔，最终形式例如“1987/09/16”  如果为false，返回“-”中间隔 最终形式例如 “1987-09-16”
     */
    public String getDate(boolean hanzi) {
        // The fields are joined unchanged, so padding depends on whether each value came from a
        // picker or from initDate.
        if (hanzi) {
            return alertYear + "/" + alertMonth + "/" + alertDay;
        } else {
            return alertYear + "-" + alertMonth + "-" + alertDay;
        }
    }
}
