/*
 * Lays out children in equal lanes across the cross axis, tracking how far each lane is filled
 * along the scroll axis. onLayoutStart sizes the lanes and resets every end to 0. Each later
 * layoutItem call picks the run of span lanes that can start earliest, measures the child to that
 * width, and advances those lanes, so placement depends on the order of the calls.
 */
package com.github.telraren.yinian.randomlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.twowayview.TwoWayLayoutManager;

import java.util.Arrays;

/**
 * 错落网格：横向（纵向滚动时）等分为若干道，条目占LayoutParams.span道，
 * 放在所占各道末端最靠前的位置；条目长度取LayoutParams的height（横向滚动时为width）
 */
public class StaggeredGridLayoutManager extends TwoWayLayoutManager {

    /**
     * Scroll-axis end of each lane so far; its length is the lane count and never changes.
     */
    private final int[] mLaneEnds;
    private float mLaneSize;
    private final Rect mInsets = new Rect();

    public StaggeredGridLayoutManager(Orientation orientation, int laneCount) {
        super(orientation);
        mLaneEnds = new int[laneCount];
    }

    @Override
    protected void onLayoutStart(int available) {
        mLaneSize = available / (float) mLaneEnds.length;
        Arrays.fill(mLaneEnds, 0);
    }

    @Override
    protected Rect layoutItem(View child, int position) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // A span below 1 is treated as 1, and one above the lane count as the lane count.
        int span = Math.max(1, Math.min(lp.span, mLaneEnds.length));
        // 找末端最靠前的起始道
        int bestLane = 0, bestStart = Integer.MAX_VALUE;
        // Example with ends [100,40,60,0] and span 2: the starts are 100, 60 and 60, and the
        // strict < keeps lane 1, the first of the tied runs, at start 60.
        for (int lane = 0; lane + span <= mLaneEnds.length; lane++) {
            int start = 0;
            for (int i = lane; i < lane + span; i++) {
                start = Math.max(start, mLaneEnds[i]);
            }
            if (start < bestStart) {
                bestStart = start;
                bestLane = lane;
            }
        }
        // Rounding both edges from the float lane size makes neighbouring items share an edge:
        // 1000 pixels over 72 lanes put lane 1 at 14 and lane 2 at 28.
        int crossStart = Math.round(bestLane * mLaneSize);
        int crossEnd = Math.round((bestLane + span) * mLaneSize);

        calculateItemDecorationsForChild(child, mInsets);
        int length;
        if (isVertical()) {
            int width = crossEnd - crossStart - mInsets.left - mInsets.right - lp.leftMargin - lp.rightMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY), lengthSpec(lp.height));
            // The length counts decoration insets and margins, so the returned rect and the lane
            // ends cover them too.
            length = child.getMeasuredHeight() + mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
        } else {
            int height = crossEnd - crossStart - mInsets.top - mInsets.bottom - lp.topMargin - lp.bottomMargin;
            child.measure(lengthSpec(lp.width), View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            length = child.getMeasuredWidth() + mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
        }
        for (int i = bestLane; i < bestLane + span; i++) {
            mLaneEnds[i] = bestStart + length;
        }
        return isVertical() ? new Rect(crossStart, bestStart, crossEnd, bestStart + length)
                : new Rect(bestStart, crossStart, bestStart + length, crossEnd);
    }

    private static int lengthSpec(int size) {
        // A fixed size is used exactly; MATCH_PARENT or WRAP_CONTENT, both negative constants,
        // leave the length unspecified so the child picks its own.
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Any other params type is rejected, so it is converted through generateLayoutParams and
        // the item gets span 1.
        return lp instanceof LayoutParams;
    }

    /**
     * span：条目所占的道数
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int span = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
