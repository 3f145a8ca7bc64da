/*
 * Base type for one page of the carousel: it keeps the context and each subclass builds the View
 * shown for that page.
 */
package com.github.telraren.yinian.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的单页，子类给出该页的View
 */
public abstract class BaseSliderView {
    protected Context mContext;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public abstract View getView();
}
