/*
 * RecyclerView that always installs a vertical StaggeredGridLayoutManager with 72 lanes, so an
 * item's span is its width in 72nds of the list.
 */
package com.github.telraren.yinian.randomlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.telraren.yinian.twowayview.TwoWayLayoutManager;

/**
 * 图片拼图列表：纵向滚动的错落网格，宽度等分为72道（与YNHWSingle的宽度单位一致）
 */
public class TwoWayView extends RecyclerView {
    private static final int LANES = 72;

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new StaggeredGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, LANES));
    }

    public TwoWayLayoutManager.Orientation getOrientation() {
        // The cast holds only while the constructor's layout manager is in place.
        return ((TwoWayLayoutManager) getLayoutManager()).getOrientation();
    }
}
