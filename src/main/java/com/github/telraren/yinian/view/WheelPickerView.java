/*
 * Holds the string list, selected index and drag offset shared with subclasses, and turns vertical
 * drags into index changes. Each move adjusts mMoveLen and shifts the selection by one item
 * whenever the offset passes half a row. Release resets the offset and calls onRelease, which by
 * default reports the selected text.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的公共部分：上下拖动换选中项，松手时回调选中的文字；行高和绘制由子类决定
 */
public abstract class WheelPickerView extends View {
    protected List<String> mDataList = new ArrayList<>();
    protected int mSelected;
    // 拖动偏移，向下为正
    protected float mMoveLen;
    private float mLastY;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected abstract float rowHeight();

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    // 把当前选中项回调给监听
    public void performSelect() {
        // Does nothing when no listener is set or the index lies outside the list.
        if (mSelectListener != null && mSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mSelected));
        }
    }

    // 松手后回调
    protected void onRelease() {
        performSelect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the gesture is declined, so none of the handling below runs.
        if (mDataList.isEmpty()) {
            return false;
        }
        float rowHeight = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行即换到相邻项，两端不再移动
                while (mMoveLen > rowHeight / 2 && mSelected > 0) {
                    // With 72 px rows, an offset of 100 passes 36, so the previous item is
                    // selected and 28 remains. Dragging down selects earlier items.
                    mSelected--;
                    mMoveLen -= rowHeight;
                }
                while (mMoveLen < -rowHeight / 2 && mSelected < mDataList.size() - 1) {
                    mSelected++;
                    mMoveLen += rowHeight;
                }
                // At the first or last item the loops stop, and this clamp keeps the offset within
                // half a row.
                mMoveLen = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no settle animation, so the selected row jumps straight to the centre.
                mMoveLen = 0;
                invalidate();
                onRelease();
                break;
            default:
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
