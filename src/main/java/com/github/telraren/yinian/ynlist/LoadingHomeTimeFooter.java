/*
 * Footer with the same states and layout as LoadingFooter but with its own wording for Loading and
 * TheEnd; NetWorkError and Normal keep the base text.
 */
package com.github.telraren.yinian.ynlist;

import android.content.Context;

/**
 * 首页时光瀑布流的footer，状态同LoadingFooter.State，提示文字不同
 */
public class LoadingHomeTimeFooter extends LoadingFooter {

    public LoadingHomeTimeFooter(Context context) {
        super(context);
    }

    @Override
    protected String getStateText(State state) {
        switch (state) {
            case Loading:
                return "正在加载更多时光...";
            case TheEnd:
                return "— 没有更多时光了 —";
            default:
                return super.getStateText(state);
        }
    }
}
