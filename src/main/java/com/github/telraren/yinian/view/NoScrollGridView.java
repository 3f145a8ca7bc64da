/*
 * GridView measured tall enough for all its rows, with a hook that lets a listener take finger
 * lifts on empty space outside any item.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 显示全部行、自身不滚动的GridView，可回调点在空白处（无item）的抬起事件
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST加最大高度，让GridView量出全部行的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 在空白处抬起时交给监听处理，监听返回true表示已消费
        if (mTouchInvalidPosListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
                && mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked())) {
            return true;
        }
        // Taps on items, non-UP actions and UPs the listener declines all reach normal GridView
        // handling. The listener is asked only after pointToPosition found no item under the
        // finger.
        return super.onTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    /**
     * As called here, the argument is always ACTION_UP.
     */
    public interface OnTouchInvalidPositionListener {
        // motionEvent为触摸动作，返回true表示消费该事件
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
