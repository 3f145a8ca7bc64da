/*
 * ListView that measures the full height of all its rows instead of scrolling, so a list nested
 * inside another list's item shows every entry.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容撑开的ListView，用于列表项中嵌套的评论列表
 */
public class WrapHeightListView extends ListView {

    public WrapHeightListView(Context context) {
        super(context);
    }

    public WrapHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST加最大高度，量出全部项的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; the incoming height
        // spec is not used.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
