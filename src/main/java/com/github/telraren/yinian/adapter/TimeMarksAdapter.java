/*
 * Shows time marks in a ListView, each row with an avatar loaded from the item's upic URL, a day
 * count, the mark text and a coloured bar whose width grows with the count. getMiltime turns a
 * mark's date into whole days from today and moves a repeating mark to its next yearly date. From
 * that count getView picks the short rl_bg layout or the wide rl_rl_long layout and sizes the bar.
 * Every bar plays a grow-from-left animation when bound. Tapping a bar opens
 * TimeMarksDetileActivity with the whole list, the row position and the day count.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeMarksDetileActivity;
import com.github.telraren.yinian.bean.TimeMarks;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeMarksAdapter extends BaseAdapter {

    private List<TimeMarks.DataBean> mDatas;
    private Context context;



    public TimeMarksAdapter(Context context, List<TimeMarks.DataBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return mDatas == null? 0 : mDatas.size() ;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child lookups happen once per inflated row, and the holder is kept in the view tag;
        // every branch below resets visibility and size because a recycled row still has the
        // previous row's layout.
        if(convertView == null){
            // Inflated with no parent, so the XML root's layout_* attributes are not applied.
            convertView = View.inflate(context, R.layout.time_marks_item,null);
            holder = new ViewHolder();
            holder.sd_head = (SimpleDraweeView) convertView.findViewById(R.id.sd_head);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.rl_bg_long = (RelativeLayout) convertView.findViewById(R.id.rl_bg_long);
            holder.tv_times_long = (TextView) convertView.findViewById(R.id.tv_times_long);
            holder.tv_title_long = (TextView) convertView.findViewById(R.id.tv_title_long);
            holder.rl_rl_long = (RelativeLayout) convertView.findViewById(R.id.rl_rl_long);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // getUpic must not be null, because Uri.parse throws on null.
        ImageOptHelper.showFrescoAvatar(Uri.parse(mDatas.get(position).getUpic()),holder.sd_head,context);

        // Whole days between today and the mark; a repeating mark is counted to its next yearly
        // date.
        int days = getMiltime(mDatas.get(position).getMarkDate(),mDatas.get(position).getMarkRepeat());
        String day = String.valueOf(days);
        // The bar's fraction of a 364-day span; e.g. 91 days gives 0.25, so on a 1080px-wide
        // screen at density 3 (75dp = 225px) the bar is (1080-225)*0.25 = 213px wide.
        float percent = (float) (days*1.0/364);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        int screenWidth = DisplayUtils.getScreenWidthPixels((Activity) context);

        int interSpace = DisplayUtils.dp2px(context,75);

        int diffWidth = screenWidth - interSpace;//75dp是其他view的宽度
        // Three cases: 364 days or more gives a full-width long bar; days+32 below 182, that is
        // under 150 days, uses the short bar; 150 to 363 days uses the long bar scaled by percent.
        if(days>=364){
            holder.rl_rl_long.setVisibility(View.VISIBLE);
            holder.rl_bg.setVisibility(View.GONE);

            // A repeat value of "1" shows the bare count; any other value appends "+".
            if (mDatas.get(position).getMarkRepeat().equals("1")){
                holder.tv_times_long.setText(day);
            }else {
                holder.tv_times_long.setText(day+"+");
            }
            // markColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            holder.rl_bg_long.setBackgroundColor(Color.parseColor(mDatas.get(position).getMarkColor()));

            holder.tv_times_long.setSelected(true);//跑马灯 开始
            holder.tv_title_long.setText(mDatas.get(position).getMarkContent());
            // At or beyond the 364-day span the bar takes the full diffWidth and ignores percent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(diffWidth, UIHelper.dip2px(context, 40));
            holder.rl_bg_long.setLayoutParams(layoutParams);

            startAnimation(holder.rl_bg_long);

            holder.rl_bg_long.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TimeMarksDetileActivity.class);
                    // The list is cast to Serializable, so the list passed to the constructor must
                    // be a serializable type such as ArrayList, or the cast throws.
                    intent.putExtra("timeMarks", (Serializable) mDatas);
                    intent.putExtra("position",position);
                    // days is effectively final, so each listener keeps the count worked out for
                    // its own row.
                    intent.putExtra("day",days);
                    context.startActivity(intent);

                }
            });

        }else if (days+32<182){
            holder.rl_rl_long.setVisibility(View.GONE);
            holder.rl_bg.setVisibility(View.VISIBLE);
            holder.tv_times.setBackgroundColor(Color.parseColor(mDatas.get(position).getMarkColor()));
            holder.tv_times.setSelected(true);
            holder.tv_title.setText(mDatas.get(position).getMarkContent());
            if (mDatas.get(position).getMarkRepeat().equals("1")){
                holder.tv_times.setText(day);
            }else {
                holder.tv_times.setText(day+"+");
            }

            RelativeLayout.LayoutParams layoutParams;

            // Below 55 days for repeat "0", or 40 days for other repeat values, the bar has a
            // fixed width of 42dp or 32dp; above that it scales with percent, e.g. 100 days with
            // diffWidth 855px gives (int)(855*0.2747) = 234px.
            if (mDatas.get(position).getMarkRepeat().equals("0")){

                if(days<55){
                    layoutParams = new RelativeLayout.LayoutParams(UIHelper.dip2px(context, 42),UIHelper.dip2px(context, 40));
                }else {

                    layoutParams = new RelativeLayout.LayoutParams((int) (diffWidth*percent),UIHelper.dip2px(context, 40));
                }
            }else {
                if(days<40){
                    layoutParams = new RelativeLayout.LayoutParams(UIHelper.dip2px(context, 32),UIHelper.dip2px(context, 40));
                }else {
                    layoutParams = new RelativeLayout.LayoutParams((int) (diffWidth*percent),UIHelper.dip2px(context, 40));
                }
            }
            holder.tv_times.setLayoutParams(layoutParams);
            startAnimation(holder.tv_times);
            holder.rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TimeMarksDetileActivity.class);
                    intent.putExtra("timeMarks", (Serializable) mDatas);
                    intent.putExtra("position",position);
                    intent.putExtra("day",days);
                    context.startActivity(intent);
                }
            });
        }else {
            // 150 to 363 days: the long layout with its width scaled by percent, e.g. 200 days
            // with diffWidth 855px gives 469px.
            holder.rl_rl_long.setVisibility(View.VISIBLE);
            holder.rl_bg.setVisibility(View.GONE);

            if (mDatas.get(position).getMarkRepeat().equals("1")){
                holder.tv_times_long.setText(day);
            }else {
                holder.tv_times_long.setText(day+"+");
            }
            holder.rl_bg_long.setBackgroundColor(Color.parseColor(mDatas.get(position).getMarkColor()));
            holder.tv_times_long.setSelected(true);//跑马灯 开始
            holder.tv_title_long.setText(mDatas.get(position).getMarkContent());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (diffWidth*percent), UIHelper.dip2px(context, 40));
            holder.rl_bg_long.setLayoutParams(layoutParams);

            startAnimation(holder.rl_bg_long);

            holder.rl_bg_long.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TimeMarksDetileActivity.class);
                    intent.putExtra("timeMarks", (Serializable) mDatas);
                    intent.putExtra("position",position);
                    intent.putExtra("day",days);
                    context.startActivity(intent);

                }
            });
        }

        return convertView;
    }

    private void startAnimation(View v) {
        // Scales X from 0.2 to 1.0 with Y fixed, pivoting on the view's left edge and bottom, so
        // the bar seems to grow to the right over 500 ms; fillAfter keeps it at full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        v.setAnimation(scaleAnimation);
        // startNow sets the start time to the present, so the animation plays again on every
        // getView call, including for rows recycled while scrolling.
        scaleAnimation.startNow();
    }

    public class ViewHolder{
        SimpleDraweeView sd_head;
        SimpleDraweeView sd_head_long;


        RelativeLayout rl_bg;
        TextView tv_times;
        TextView  tv_title;

        RelativeLayout rl_bg_long;
        TextView tv_times_long;
        TextView  tv_title_long;


        /**
         * Shown in place of rl_bg; each branch of getView makes exactly one of the two visible.
         */
        RelativeLayout rl_rl_long;

    }



    /**
     * Returns whole days between midnight today and midnight on markDate, both read as yyyy-MM-dd
     * in the default time zone. If markDate does not parse, the mark time stays 0 and the count is
     * taken from the epoch.
     */
    private int getMiltime(String markDate,String repeat) {

        long l = 0;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = df1.parse(markDate);
            l = d1.getTime();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // Midnight of today, so a mark dated today gives 0 rather than part of a day.
        long currentTime = getCurrentTime();
        long millionSeconds=0;
        millionSeconds = currentTime-l;
        // A repeating mark that is already past is moved to the next coming occurrence of the same
        // month and day.
        if(repeat.equals("1")){
            // Only a repeating mark dated before today is moved; a repeating mark for today or
            // later keeps its own date.
            if (millionSeconds>0){
                long timestamp = System.currentTimeMillis();
                Date date = new Date(timestamp);
                String str = df1.format(date);
                String[] split = str.split("-");
                int year = Integer.parseInt(split[0]);
                int next_year = year + 1 ;
                String[] split1 = markDate.split("-");
                // This year's date is built from the current year and the mark's month and day; if
                // it is today or later it is used, otherwise next year's. E.g. with today in June,
                // a March mark counts to next March, while a September mark counts to this
                // September.
                String this_mark = String.valueOf(year)+"-"+split1[1]+"-"+split1[2];
                try {
                    if (df1.parse(this_mark).getTime() >= currentTime) {
                        next_year = year;
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
                String next_mark = String.valueOf(next_year)+"-"+split1[1]+"-"+split1[2];
                try {
                    d1 = df1.parse(next_mark);
                    l = d1.getTime();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
                millionSeconds = currentTime-l;
            }
        }

        // Math.abs drops the direction, so a mark 10 days ahead and one 10 days behind both give
        // 10; integer division drops any part of a day.
        int  day= (int) (Math.abs(millionSeconds)/1000/60/60/24);//绝对值
        return day;
    }

    /**
     * Formats now as yyyy-MM-dd and parses it back, which gives midnight of today in the default
     * time zone, or 0 if the parse fails.
     */
    private Long getCurrentTime(){
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        String str = formatter.format(date);

        Date d1 = null;
        SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd");
        long l = 0;
        try {
            d1 = df3.parse(str);
            l = d1.getTime();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return l;
    }


}
