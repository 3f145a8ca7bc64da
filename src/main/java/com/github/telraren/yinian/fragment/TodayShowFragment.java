/*
 * Shows one day's picture and text from a YNTodayM together with a year, month and day label drawn
 * in custom asset fonts. The data arrive through arguments set by the three-argument constructor
 * and are read back in onCreateView, so an instance rebuilt through the no-argument constructor
 * with its saved arguments finds them again. A daynum of 0 labels the page with yesterday's date;
 * any other value labels it with today's.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNTodayM;
import com.github.telraren.yinian.datas.CommonConstants;
import com.github.telraren.yinian.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TodayShowFragment extends BaseFragment {
    @ViewInject(R.id.iv_today_pic)
    private ImageView iv_today_pic;
    @ViewInject(R.id.iv_today_text)
    private TextView iv_today_text;
    @ViewInject(R.id.splash_day)
    private TextView splash_day;
    @ViewInject(R.id.splash_year)
    private TextView splash_year;
    @ViewInject(R.id.splash_mouth)
    private TextView splash_mouth;
    private Context content;
    private YNTodayM ynTodayM;
    private int daynum;
    public TodayShowFragment() {
    }

    // 数据放进arguments，页面重建时系统用无参构造恢复
    public TodayShowFragment(Context content,YNTodayM ynTodayM,int daynum) {
        // Only ynTodayM and daynum go into the arguments; content is assigned from getActivity in
        // onCreateView.
        Bundle args = new Bundle();
        args.putSerializable("ynTodayM", ynTodayM);
        args.putInt("daynum", daynum);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yn_frg_todayshow, container, false);
        x.view().inject(this, view);
        content = getActivity();
        // The arguments must have been set, because getArguments() is dereferenced directly here.
        ynTodayM = (YNTodayM) getArguments().getSerializable("ynTodayM");
        daynum = getArguments().getInt("daynum");
        // DiskCacheStrategy.SOURCE stores the originally fetched image data in Glide's disk cache.
        Glide.with(content).load(ynTodayM.getTMpic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_today_pic);
        // The text is set only when non-empty; otherwise the TextView keeps its layout text.
        if(!StringUtils.isEmpty(ynTodayM.getTMtext())){
            iv_today_text.setText(ynTodayM.getTMtext());
        }
        splash_day.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "splash_day.ttf"));
        splash_year.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "splash_day.ttf"));
        splash_mouth.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "splash_mouth.ttf"));
        if(daynum==0){
        Date nowDate=new Date();
        // Subtracts 86,400,000 ms (24 hours), so just after midnight the label shows the previous
        // day, month and year.
        Date datenew=new Date(nowDate.getTime()-24*60*60*1000);
            String timedata=new SimpleDateFormat("yyyy-MM-dd").format(datenew);
            // The date is formatted as year-month-day with "-" separators, so index 0 of the split
            // gives the year and index 2 gives the day.
            splash_year.setText(timedata.split("-")[0]);
            // getMonth returns 0 to 11 and is used directly as the index, so mouthlist needs
            // twelve entries in calendar order.
            splash_mouth.setText(CommonConstants.mouthlist[datenew.getMonth()]);
            splash_day.setText(timedata.split("-")[2]);
        } else {
            Date nowDate=new Date();
            Date datenew=new Date(nowDate.getTime());
            String timedata=new SimpleDateFormat("yyyy-MM-dd").format(datenew);
            splash_year.setText(timedata.split("-")[0]);
            splash_mouth.setText(CommonConstants.mouthlist[datenew.getMonth()]);
            splash_day.setText(timedata.split("-")[2]);
        }
        return view;
    }
}
