/*
 * Leaves ViewPager's sliding alone: it only resets alpha to 1 before each call to the subclass,
 * which layers its own effects on top.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 页面切换动画基类：页面照常平移，子类只叠加透明度等效果
 */
public abstract class BaseTransformer2 implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // Alpha is reset on every frame, so a fade the subclass set for an earlier position does
        // not carry over.
        ViewHelper.setAlpha(view, 1f);
        onTransform(view, position);
    }
}
