/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException. RecyclerView can throw
 * this when the adapter's data changed without a matching notify call.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager（支持wrap_content测量），数据变化后适配器未及时通知时不因位置越界而崩溃
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The stack trace is printed and this layout pass ends early instead of crashing.
            e.printStackTrace();
        }
    }
}
