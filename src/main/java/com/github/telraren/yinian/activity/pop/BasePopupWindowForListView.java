/*
 * Base popup that holds a content view, its context and a data list, and runs the subclass setup
 * hooks from its constructor in a fixed order.
 */
package com.github.telraren.yinian.activity.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表数据的弹窗基类：构造时依次调用beforeInitWeNeedSomeParams、initViews、initEvents、init
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable,
                                      List<T> mDatas, Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        // Runs first, so subclasses can store extra constructor arguments before their views are
        // built.
        beforeInitWeNeedSomeParams(params);
        // 透明背景，点击弹窗外部时关闭
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        // These hooks run inside this constructor, before any subclass field initializers. A
        // subclass field that is set here and also has an initializer would be reset afterwards.
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Searches only the popup's content view, so it works from initViews onward.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
