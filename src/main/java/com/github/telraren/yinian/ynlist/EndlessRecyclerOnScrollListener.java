/*
 * Scroll listener that, each time scrolling comes to rest, finds the largest adapter position
 * among the attached children and calls onLoadNextPage when that position is the last item. The
 * default onLoadNextPage does nothing.
 */
package com.github.telraren.yinian.ynlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 滚动停止在最后一项时回调onLoadNextPage，用于加载下一页
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Nothing is checked mid-scroll, without a layout manager, or when no children are laid
        // out.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null
                || layoutManager.getChildCount() == 0) {
            return;
        }
        // 取可见子View中最大的位置，线性、网格、瀑布流通用
        int lastVisiblePosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            lastVisiblePosition = Math.max(lastVisiblePosition, layoutManager.getPosition(layoutManager.getChildAt(i)));
        }
        // Example: with 20 items and a largest visible position of 19, 19 >= 19, so the next page
        // is requested; this happens again each time scrolling stops at the end.
        if (lastVisiblePosition >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    // 滚到底部时调用，子类覆盖以加载下一页
    public void onLoadNextPage(View view) {
    }
}
