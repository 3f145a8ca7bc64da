package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的文字滚轮，选中项显示在中间，松手后对齐并回调
 */
public class TimeLinePickerView extends View {

    // 可见行数，选中行居中
    private static final int VISIBLE_ROWS = 3;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private float mRowHeight;
    private float mLastDownY;
    // 拖动偏移，向下为正
    private float mMoveLen;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public TimeLinePickerView(Context context) {
        this(context, null);
    }

    public TimeLinePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mRowHeight = mPaint.getTextSize() * 2;
    }

    public void setData(List<String> data) {
        mDataList = data;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    // 把当前选中项回调给监听
    public void performSelect() {
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mRowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 每拖过一行就换选中项，到两端时不再移动
                while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mRowHeight;
                }
                while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mRowHeight;
                }
                mMoveLen = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f + mMoveLen;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mDataList.size(); i++) {
            float rowY = centerY + (i - mCurrentSelected) * mRowHeight;
            if (rowY < -mRowHeight || rowY > getHeight() + mRowHeight) {
                continue;
            }
            // 离中间越远越淡
            float distance = Math.min(1, Math.abs(rowY - getHeight() / 2f) / (mRowHeight * 2));
            mPaint.setColor(i == mCurrentSelected ? Color.WHITE : Color.argb((int) (255 * (1 - distance) * 0.6f), 255, 255, 255));
            canvas.drawText(mDataList.get(i), x, rowY + baselineOffset, mPaint);
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
