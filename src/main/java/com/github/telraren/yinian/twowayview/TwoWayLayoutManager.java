/*
 * On every layout pass, scraps all views, tells the subclass the cross-axis space, and then asks
 * it for a rectangle for each adapter position in order. It records those rectangles and the
 * content length, clamps the scroll offset, and places every view shifted by padding and offset.
 * Scrolling only clamps the offset to the range from 0 to content minus visible length and shifts
 * all attached children; no views are added or recycled while scrolling.
 */
package com.github.telraren.yinian.twowayview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向或纵向滚动的LayoutManager基类：每次布局时由子类依次给出全部条目的位置，
 * 条目全部挂在RecyclerView上，滚动只是整体平移（适合条目较少的列表）
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation mOrientation;
    /**
     * Rectangles in content coordinates, indexed by adapter position, in the same order the
     * children are added.
     */
    private final List<Rect> mItemRects = new ArrayList<>();
    // 沿滚动方向已滚动的距离与内容总长度
    private int mScrollOffset;
    /**
     * The furthest bottom edge (vertical) or right edge (horizontal) of all rectangles, in content
     * coordinates.
     */
    private int mContentLength;

    protected TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    protected boolean isVertical() {
        return mOrientation == Orientation.VERTICAL;
    }

    /**
     * 开始新一轮布局，available为垂直于滚动方向的可用宽度（已除去内边距）
     */
    protected abstract void onLayoutStart(int available);

    /**
     * 测量并确定条目位置，返回的矩形以内容区左上角为原点、未计滚动，包含分割线等装饰
     */
    protected abstract Rect layoutItem(View child, int position);

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is rebuilt each pass. Scrapping first lets getViewForPosition hand back the
        // same views.
        detachAndScrapAttachedViews(recycler);
        mItemRects.clear();
        mContentLength = 0;
        int count = state.getItemCount();
        if (count == 0) {
            // An empty adapter resets the offset, so items that arrive later start at the
            // beginning.
            mScrollOffset = 0;
            return;
        }
        onLayoutStart(isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            Rect r = layoutItem(child, i);
            mItemRects.add(r);
            mContentLength = Math.max(mContentLength, isVertical() ? r.bottom : r.right);
        }
        // The offset is clamped again because the content may have shrunk. With content 1000,
        // visible 600 and an old offset of 700, it becomes 400.
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxScroll()));
        // Child index i matches adapter position i, because children were added in order from 0
        // with none in between.
        for (int i = 0; i < getChildCount(); i++) {
            Rect r = mItemRects.get(i);
            int dx = getPaddingLeft() - (isVertical() ? 0 : mScrollOffset);
            int dy = getPaddingTop() - (isVertical() ? mScrollOffset : 0);
            // Padding is added and the offset is subtracted along the scroll axis. For a vertical
            // list with paddingTop 10, offset 50 and rect top 100, the view's top is 60.
            layoutDecorated(getChildAt(i), r.left + dx, r.top + dy, r.right + dx, r.bottom + dy);
        }
    }

    private int maxScroll() {
        int visible = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        // This is 0 when the content fits, which stops all scrolling.
        return Math.max(0, mContentLength - visible);
    }

    private int scrollBy(int delta) {
        // The offset is clamped, and the amount actually moved is returned. At offset 380 with a
        // maximum of 400, a delta of 50 consumes only 20, which tells RecyclerView the end was
        // reached.
        int target = Math.max(0, Math.min(mScrollOffset + delta, maxScroll()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = scrollBy(dy);
        // Children move opposite to the scroll, by exactly the consumed amount.
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = scrollBy(dx);
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }
}
