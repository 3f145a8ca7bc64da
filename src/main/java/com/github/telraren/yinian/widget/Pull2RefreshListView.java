/*
 * Subclass of the pull-to-refresh library's PullToRefreshListView that adds no behavior of its own
 * and provides only the code and XML constructors.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 布局中使用的下拉/上拉刷新ListView
 */
public class Pull2RefreshListView extends PullToRefreshListView {

    public Pull2RefreshListView(Context context) {
        super(context);
    }

    public Pull2RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
