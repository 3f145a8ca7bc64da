/*
 * Receives the raw MotionEvent, action included, for the caller to inspect.
 */
package com.github.telraren.yinian.view;

import android.view.MotionEvent;

/**
 * GlobeViewSwitchView收到的触摸事件回调
 */
public interface OnLoopViewTouchListener {
    void onTouch(MotionEvent event);
}
