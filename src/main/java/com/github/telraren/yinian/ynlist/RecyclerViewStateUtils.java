package com.github.telraren.yinian.ynlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置和读取YNRecyclerViewAdapter包装的RecyclerView底部LoadingFooter的状态
 */
public class RecyclerViewStateUtils {

    // 设置footer状态，没有footer时先添加；数据不足一页时不添加footer。errorListener只在NetWorkError时作为点击重试
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        setFooterViewState(instance, recyclerView, pageSize, state, errorListener, false);
    }

    // 只更新已有footer的状态
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
            // footer高度为0时可能未被布局，重新布局才能显示新状态
            recyclerView.requestLayout();
        }
    }

    // 没有footer（或adapter不是YNRecyclerViewAdapter）时返回Normal
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                   LoadingFooter.State state, View.OnClickListener errorListener, boolean homeTime) {
        if (instance == null || instance.isFinishing() || !(recyclerView.getAdapter() instanceof YNRecyclerViewAdapter)) {
            return;
        }
        YNRecyclerViewAdapter adapter = (YNRecyclerViewAdapter) recyclerView.getAdapter();
        LoadingFooter footer = getFooter(recyclerView);
        if (footer == null && adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        if (footer == null) {
            footer = homeTime ? new LoadingHomeTimeFooter(instance) : new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        recyclerView.requestLayout();
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof YNRecyclerViewAdapter) {
            View footer = ((YNRecyclerViewAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
