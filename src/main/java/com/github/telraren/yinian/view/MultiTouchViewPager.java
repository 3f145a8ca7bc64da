/*
 * Hands touches to ViewPager but turns the IllegalArgumentException it can throw in multi-finger
 * gestures into a plain false.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多指缩放图片时不因pointer index越界而崩溃的ViewPager
 */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 子View缩放时抬起一根手指会抛出pointerIndex out of range
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False marks the event as not consumed, so the gesture goes on without a crash.
            return false;
        }
    }
}
