/*
 * Before each page transform, resets rotation, scale, pivot and translation, then hands over to
 * the subclass. Unless a subclass turns paging on, each page's translation cancels ViewPager's
 * sliding, so pages stay stacked in place and the subclass animates them there.
 */
package com.github.telraren.yinian.slider.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 页面切换动画基类：先复位页面属性；未开启翻页时抵消ViewPager的平移，页面留在原处由子类做动画
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationX(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setTranslationY(view, 0);
        // ViewPager offsets a page by width times position, so translating by the negative of that
        // keeps it still. With width 400 and position 0.5, translationX is -200.
        ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
        // Pages that are a full page or more away are made invisible, so stacked pages do not show
        // through the current one.
        ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }

    // 返回true时页面照常随手势平移
    protected boolean isPagingEnabled() {
        return false;
    }
}
