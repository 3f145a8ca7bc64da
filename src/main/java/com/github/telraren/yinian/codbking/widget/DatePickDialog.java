/*
 * Builds a date and time picker entirely in code: five WheelViews for year, month, day, hour and
 * minute, each shown or hidden by DateType, plus a title, a live formatted preview and cancel and
 * confirm buttons. onCreate reads yearLimit, type and messageFormat only while it builds the
 * views, so those setters must be called before the dialog is first shown; only setTitle also
 * updates a view that already exists. The dialog listens to its own wheels: every change refreshes
 * the preview, and a year or month change rebuilds the day wheel for that month's length. Confirm
 * dismisses the dialog and hands the selection to the OnSureLisener as a Date.
 */
package com.github.telraren.yinian.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.codbking.widget.bean.DateBean;
import com.github.telraren.yinian.codbking.widget.bean.DateType;
import com.github.telraren.yinian.codbking.widget.view.OnWheelChangedListener;
import com.github.telraren.yinian.codbking.widget.view.WheelAdapter;
import com.github.telraren.yinian.codbking.widget.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框：按DateType显示年/月/日/时/分滚轮，当前选择按消息格式显示在标题下，点确定回调OnSureLisener
 */
public class DatePickDialog extends Dialog implements OnWheelChangedListener {

    // 各滚轮的单位
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    /**
     * A current year Y gives the range Y-5 to Y+5, which is eleven wheel entries.
     */
    private int yearLimit = 5;
    private CharSequence title = "选择日期";
    private DateType type = DateType.TYPE_YMDHM;
    /**
     * This is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException when
     * updateMessage builds the formatter.
     */
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnSureLisener onSureLisener;

    /**
     * Both arrays are indexed in the order year, month, day, hour, minute, the same order as UNITS
     * and DateType.shows, and minValues holds each wheel's first value.
     */
    private final WheelView[] wheels = new WheelView[5];
    private final int[] minValues = new int[5];
    private TextView titleView, messageView;

    public DatePickDialog(Context context) {
        super(context);
    }

    // 年份可选范围：今年前后各yearLimit年
    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        messageView.setPadding(0, pad / 4, 0, pad / 2);
        root.addView(messageView);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so one is added to make the month wheel's values run
        // from 1 to 12.
        int[] current = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        // The day range starts from the current month's length; onChanged replaces it whenever the
        // year or month moves.
        int[][] ranges = {{current[0] - yearLimit, current[0] + yearLimit}, {1, 12},
                {1, now.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            minValues[i] = ranges[i][0];
            wheels[i].setAdapter(new NumberAdapter(ranges[i][0], ranges[i][1], UNITS[i]));
            // Each wheel starts at the current time: the index is the current value minus the
            // range start, so hour 14 on a range starting at 0 is index 14.
            wheels[i].setCurrentItem(current[i] - ranges[i][0]);
            // The listener is added only after positioning, so setCurrentItem cannot call
            // onChanged while later wheels in the array are still null.
            wheels[i].addChangingListener(this);
            // A hidden wheel still holds a value, so a TYPE_YMD selection still carries the
            // current hour and minute into the Date.
            wheels[i].setVisibility(type.shows(i) ? View.VISIBLE : View.GONE);
            // A zero width with weight 1 shares the row equally among the visible wheels, because
            // GONE wheels take no space.
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        buttons.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs after dismiss and reads the wheels' current positions through
                // getSelectDate.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate().toDate());
                }
            }
        }));
        root.addView(buttons);
        setContentView(root);
        // No change events fired during setup, so the preview is filled once here.
        updateMessage();
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(0x4A, 0x90, 0xE2));
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    private int value(int index) {
        // The wheel index is an offset from the range start: on the year wheel, index 3 with a
        // start of Y-5 gives Y-2.
        return minValues[index] + wheels[index].getCurrentItem();
    }

    private DateBean getSelectDate() {
        return new DateBean(value(0), value(1), value(2), value(3), value(4));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 年或月变化时更新当月天数
        if (wheel == wheels[0] || wheel == wheels[1]) {
            // The day in this bean may be stale, but only its year and month are used below.
            DateBean bean = getSelectDate();
            Calendar c = Calendar.getInstance();
            // clear() drops the current time fields, so the month length comes from just the year,
            // the month and day 1; February in a leap year gives 29.
            c.clear();
            c.set(bean.getYear(), bean.getMonth() - 1, 1);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The day wheel is rebuilt only when the length differs, and the old index is clamped:
            // day 31 (index 30) moving to a 30-day month lands on index 29. setAdapter can itself
            // fire onChanged for the day wheel, which only refreshes the preview.
            if (wheels[2].getAdapter().getItemsCount() != days) {
                int day = wheels[2].getCurrentItem();
                wheels[2].setAdapter(new NumberAdapter(1, days, UNITS[2]));
                wheels[2].setCurrentItem(Math.min(day, days - 1));
            }
        }
        updateMessage();
    }

    private void updateMessage() {
        Date date = getSelectDate().toDate();
        messageView.setText(new SimpleDateFormat(messageFormat).format(date));
    }

    /**
     * 连续整数，两位补零并带单位
     */
    private static class NumberAdapter implements WheelAdapter {
        private final int min, max;
        private final String unit;

        NumberAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // %02d pads single digits, so min 1 at index 0 gives 01 followed by the unit, while
            // years print in full.
            return String.format("%02d", min + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            // Values only grow with the index, so the last item is the longest string and sets the
            // wheel's width.
            return getItem(getItemsCount() - 1).length();
        }
    }
}
