/*
 * ListView that measures itself tall enough to show every row, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部项、不自己滚动的ListView，用于放在ScrollView中
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST加最大高度，量出全部项的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's height spec is ignored. Integer.MAX_VALUE >> 2 fits in the 30-bit size
        // field of a MeasureSpec, whose top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
