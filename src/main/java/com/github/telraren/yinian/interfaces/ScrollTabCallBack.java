/*
 * Callbacks that link scrolling between a floating header and each tab's list.
 */
package com.github.telraren.yinian.interfaces;

import android.widget.AbsListView;

/**
 * 顶部悬浮头与各Tab列表之间的滚动联动
 */
public interface ScrollTabCallBack {
    // 切换Tab时让列表对齐头部当前高度
    void adjustScroll(int scrollHeight);

    /**
     * Takes the same arguments as AbsListView.OnScrollListener.onScroll, plus pagePosition.
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    // 下拉刷新时头部随之移动，value为下拉容器的scrollY
    void onHeaderScroll(boolean isRefreashing, int value, int pagePosition);
}
