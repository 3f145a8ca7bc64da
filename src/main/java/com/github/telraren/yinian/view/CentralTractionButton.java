/*
 * A button that follows a drag at half the finger distance and springs back on release.
 * onTouchEvent records the down point and switches to dragging once the finger passes the touch
 * slop; from then on it consumes events itself. Until then every event goes to TextView, so a tap
 * is a normal click.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * 可以拖动、松手后弹回原位的中心按钮，未拖动时按普通点击处理
 */
public class CentralTractionButton extends TextView {

    private float downX;
    private float downY;
    private boolean isDragging;
    private int mTouchSlop;

    public CentralTractionButton(Context context) {
        this(context, null);
    }

    public CentralTractionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CentralTractionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen coordinates, because the view itself moves while dragging and
                // view-local coordinates would shift with it.
                downX = event.getRawX();
                downY = event.getRawY();
                isDragging = false;
                // A new touch stops a running spring-back so the animation does not fight the
                // drag.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                    // Stops a scrolling parent from taking over the gesture once dragging starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 取消按下状态，避免松手时触发点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isDragging) {
                    // 以手指一半的距离跟随，有牵引感
                    setTranslationX(dx / 2);
                    setTranslationY(dy / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Returns without calling super, so a drag never ends in a click.
                    animate().translationX(0).translationY(0).setInterpolator(new OvershootInterpolator()).setDuration(300).start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
