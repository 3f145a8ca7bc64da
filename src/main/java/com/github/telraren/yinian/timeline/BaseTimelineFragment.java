/*
 * Declares what each timeline page fragment must supply: the ids of its child views and the id of
 * its root container.
 */
package com.github.telraren.yinian.timeline;

import com.github.telraren.yinian.BaseFragment;

public abstract class BaseTimelineFragment extends BaseFragment {
    /**
     * 每个Fragment必须指定其功能按钮，以完成对于按钮的父控件的响应
     * 必须指定Fragment视图的容器，以便加载动画
     */
    public abstract int[] getChildViewIds();

    public abstract int getRootViewId();
}
