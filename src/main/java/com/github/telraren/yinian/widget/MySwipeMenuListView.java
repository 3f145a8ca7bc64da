/*
 * SwipeMenuListView whose height covers every row, so it can sit inside a ScrollView while keeping
 * swipe menus on each row.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行、不自己滚动的SwipeMenuListView，用于放在ScrollView中
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec. With AT_MOST, the
        // list measures all rows instead of the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
