/*
 * Lets a ScrollView take a vertical drag away from its children. onInterceptTouchEvent records the
 * raw touch position on ACTION_DOWN. On each ACTION_MOVE it takes over the gesture once the
 * vertical distance passes the system touch slop. Every other case is left to ScrollView's own
 * interception.
 */
package com.github.telraren.yinian.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 纵向滑动超过触摸阈值时拦截触摸事件的ScrollView
 */
public class ScrollInterceptScrollView extends ScrollView {

    private int downX;
    private int downY;
    private int mTouchSlop;

    public ScrollInterceptScrollView(Context context) {
        this(context, null);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scaled touch slop is in pixels for this display, so the threshold matches the
        // platform's own scroll detection.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的横纵坐标
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录移动时的纵坐标
                int moveY = (int) ev.getRawY();
                // 纵向移动超过触摸阈值时拦截
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    // Returning true makes the rest of the gesture go to this view's onTouchEvent,
                    // and the child that had it receives a cancel.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
