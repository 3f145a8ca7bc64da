/*
 * A StaggeredGridLayoutManager whose layout pass catches IndexOutOfBoundsException. RecyclerView
 * can throw this when the adapter's data changed without a matching notify call.
 */
package com.github.telraren.yinian.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager（支持wrap_content测量），数据变化后适配器未及时通知时不因位置越界而崩溃
 */
public class WrapContentStaggereGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggereGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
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
