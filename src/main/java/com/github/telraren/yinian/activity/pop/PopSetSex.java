/*
 * Builds a full-screen popup with a two-entry wheel for picking sex, starting at the user's
 * current value. Each wheel change overwrites alertSex, and the caller reads it through getSex
 * when its own click listener handles the confirm button. The popup has no dismiss logic of its
 * own: the caller's touch listener on the root view decides what touches do.
 */
package com.github.telraren.yinian.activity.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.YNTimePickerView;

import java.util.Arrays;
import java.util.List;

/**
 * 全屏弹窗，滚轮选择性别（"男"/"女"），点确定后调用者通过getSex读取
 */
public class PopSetSex extends PopupWindow {

    /**
     * Wheel entries in display order; their indexes are what setData receives as the starting
     * position.
     */
    private static final List<String> SEXES = Arrays.asList("男", "女");

    public View mMenuView;
    private String alertSex;

    @SuppressLint("InflateParams")
    public PopSetSex(Activity context, View.OnClickListener itemsOnClick, View.OnTouchListener itemsOnTouch, String userSex) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_set_sex, null);
        // 非"女"一律按"男"
        alertSex = "女".equals(userSex) ? "女" : "男";
        YNTimePickerView picker = (YNTimePickerView) mMenuView.findViewById(R.id.pop_set_sex_picker);
        // indexOf cannot return -1 here, because alertSex was just set to one of the two entries.
        picker.setData(SEXES, SEXES.indexOf(alertSex));
        picker.setOnSelectListener(new YNTimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Keeps the latest wheel text, so getSex returns the starting value when the wheel
                // is never moved.
                alertSex = text;
            }
        });
        mMenuView.findViewById(R.id.tv_set_sex_sure).setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background, so only the inflated layout is visible over the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        // 调用者根据触点是否在选择框外决定是否关闭
        mMenuView.setOnTouchListener(itemsOnTouch);
    }

    public String getSex() {
        return alertSex;
    }
}
