/*
 * Static helpers that forward each call to RecyclerViewStateUtils. The only difference is in the
 * five-argument setFooterViewState, which adds true as an extra last argument.
 */
package com.github.telraren.yinian.ynlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 同RecyclerViewStateUtils，footer使用LoadingHomeTimeFooter
 */
public class RecyclerViewStateHomeTimeUtils {

    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Every argument passes through unchanged; only the trailing true is added.
        RecyclerViewStateUtils.setFooterViewState(instance, recyclerView, pageSize, state, errorListener, true);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, state);
    }

    /**
     * Returns exactly what RecyclerViewStateUtils reports for the same list.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        return RecyclerViewStateUtils.getFooterViewState(recyclerView);
    }
}
