/*
 * ViewPager whose page-change scroll duration can be fixed by swapping its internal Scroller
 * through reflection.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 可设置翻页滚动时长的ViewPager，用于带切换动画的引导页
 */
public class YNTransViewPager extends ViewPager {

    public YNTransViewPager(Context context) {
        super(context);
    }

    public YNTransViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 翻页滚动固定为seconds秒，替换ViewPager私有的mScroller
    public void setSpeedScroller(int seconds) {
        final int duration = seconds * 1000;
        try {
            // Looks up the private field by name on the ViewPager class. If it is missing or
            // inaccessible, the method leaves scrolling unchanged.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Ignores the duration ViewPager computes and always uses seconds * 1000 ms,
                    // so 2 gives 2000 ms, on a decelerating curve.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 取不到时保持默认滚动速度
        }
    }
}
