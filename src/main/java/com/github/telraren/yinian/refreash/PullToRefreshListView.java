/*
 * Supplies a ListView as the refreshable child of PullToRefreshBase, wrapped in a FrameLayout so
 * that an empty view can sit in the same place as the list. The edge checks decide whether the
 * list is at its top or bottom, each scroll change of the container is passed on with the
 * refreshing state to an optional header listener, and adapter, scroll-listener and scrollbar
 * calls are handed through to the inner list.
 */
package com.github.telraren.yinian.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView；拉动时通过OnHeaderScrollListener通知外部的悬浮头跟随
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnHeaderScrollListener {
        // value为容器的scrollY（下拉时为负），istop表示从顶部下拉
        void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
    }

    private FrameLayout mListWrapper;
    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The list gets the standard android.R.id.list id, so code can look it up by that id.
        listView.setId(android.R.id.list);
        // 列表外包一层，空视图与列表叠放
        mListWrapper = new FrameLayout(context);
        mListWrapper.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    protected View getRefreshableViewWrapper() {
        return mListWrapper;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // With an empty adapter or no rows laid out yet, the list counts as being at the top, so
        // pulling down works on an empty list.
        if (lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        // The list is at its top only when adapter row 0 is visible and its top is not above the
        // top padding. With 8px padding, a first child at top 8 passes and one scrolled to top 3
        // fails.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getListPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // This mirrors the top check: the last adapter row must be visible and its bottom must sit
        // at or above the list height minus the bottom padding.
        return lv.getLastVisiblePosition() == lv.getCount() - 1
                && last.getBottom() <= lv.getHeight() - lv.getListPaddingBottom();
    }

    @Override
    protected void onPullScrollChanged(int scrollY, boolean fromStart) {
        if (mOnHeaderScrollListener != null) {
            // scrollY is passed as it is, so a pull down gives negative values.
            mOnHeaderScrollListener.onHeaderScroll(isRefreshing(), fromStart, scrollY);
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    // 列表为空时显示，未加入布局的View放到列表所在位置
    public void setEmptyView(View emptyView) {
        // Only a view without a parent is added to the wrapper, on top of the list. A view that is
        // already in a layout stays where it is, and the ListView then just switches between it
        // and the list.
        if (emptyView.getParent() == null) {
            mListWrapper.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        // 父类构造期间列表尚未创建
        if (getRefreshableView() != null) {
            getRefreshableView().setVerticalScrollBarEnabled(enabled);
        }
    }
}
