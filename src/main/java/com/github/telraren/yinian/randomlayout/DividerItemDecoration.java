/*
 * Item decoration that reserves the drawable's intrinsic width to the right of each child and its
 * intrinsic height below it, then paints the drawable into both strips for every visible child.
 */
package com.github.telraren.yinian.randomlayout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间的分割线：每个条目右侧和下方留出分割图的宽/高并画上分割图
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A drawable with no intrinsic size reports -1; clamping to 0 reserves no space on that
        // side.
        outRect.set(0, 0, Math.max(0, mDivider.getIntrinsicWidth()), Math.max(0, mDivider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int w = Math.max(0, mDivider.getIntrinsicWidth());
        int h = Math.max(0, mDivider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (w > 0) {
                // The right strip runs from the top margin edge down to bottom+h, so it also fills
                // the corner where the two strips meet.
                mDivider.setBounds(right, child.getTop() - lp.topMargin, right + w, bottom + h);
                mDivider.draw(c);
            }
            if (h > 0) {
                mDivider.setBounds(child.getLeft() - lp.leftMargin, bottom, right, bottom + h);
                mDivider.draw(c);
            }
        }
    }
}
