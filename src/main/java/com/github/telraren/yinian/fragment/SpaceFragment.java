/*
 * Inflates an empty space page and reads two values from the app's shared preferences: whether the
 * today page is enabled and when it was last shown.
 */
package com.github.telraren.yinian.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TodayShowActivity;

public class SpaceFragment extends BaseFragment  {


    private View view;
    private SharedPreferences sp_data;
    private boolean isShowToday = true;
    private String lastTodayShowTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_space, null);

        sp_data = application.getSp_data();
        // Defaults to false when the key is absent; the field's true initializer is replaced here.
        isShowToday = sp_data.getBoolean(getString(R.string.SHOW_TODAY),false);
        lastTodayShowTime = sp_data.getString(getString(R.string.SHOW_TODAY_TIME),"");

        initView();
        return view;
    }

    private void initView() {
    }

    //开启今日展示时跳转到今日展示页面
    private void showPopToday() {
        // Opens TodayShowActivity only when the SHOW_TODAY preference is set.
        if(isShowToday){
            intent2Activity(TodayShowActivity.class);
        }
    }


}
