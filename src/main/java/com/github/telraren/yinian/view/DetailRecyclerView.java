/*
 * A RecyclerView that reports each change of its first child in layout order to an
 * OnItemScrollChangeListener. onScrolled compares that child and its adapter position with the
 * last reported pair and calls the listener only when either differs.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚动时第一个可见项改变就回调的RecyclerView
 */
public class DetailRecyclerView extends RecyclerView {

    private View mCurrentView;
    private int mCurrentPosition = NO_POSITION;
    private OnItemScrollChangeListener mItemScrollChangeListener;

    public DetailRecyclerView(Context context) {
        super(context);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        mItemScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View firstView = getChildAt(0);
        // No children, as with an empty adapter, means there is nothing to report.
        if (firstView == null) {
            return;
        }
        int position = getChildAdapterPosition(firstView);
        // NO_POSITION, for example while an adapter update is pending, is skipped. A recycled view
        // bound to a new position still counts as a change.
        if (position == NO_POSITION || (firstView == mCurrentView && position == mCurrentPosition)) {
            return;
        }
        mCurrentView = firstView;
        // The stored position starts at NO_POSITION, so the first scroll with a valid item always
        // reports.
        mCurrentPosition = position;
        if (mItemScrollChangeListener != null) {
            mItemScrollChangeListener.onChange(firstView, position);
        }
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
