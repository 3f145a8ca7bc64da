/*
 * Concrete wheel showing three rows, each twice the text size high. WheelPickerView handles
 * dragging and selection. This class supplies the row height and draws the rows around the middle,
 * shifted by the current drag offset.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;

/**
 * 上下拖动选择的文字滚轮，选中项显示在中间，松手后对齐并回调
 */
public class TimeLinePickerView extends WheelPickerView {

    // 可见行数，选中行居中
    private static final int VISIBLE_ROWS = 3;

    private float mRowHeight;

    public TimeLinePickerView(Context context) {
        this(context, null);
    }

    public TimeLinePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Relies on the text size set just above, so rows are twice the text size in pixels.
        mRowHeight = mPaint.getTextSize() * 2;
    }

    public void setData(List<String> data) {
        // The list is kept by reference, not copied, and selection and drag offset reset to the
        // first item.
        mDataList = data;
        mSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range indexes are ignored and the current selection stays.
        if (selected >= 0 && selected < mDataList.size()) {
            mSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected float rowHeight() {
        return mRowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mRowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f + mMoveLen;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Half of ascent plus descent moves the baseline so the text is vertically centred on
        // rowY.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mDataList.size(); i++) {
            float rowY = centerY + (i - mSelected) * mRowHeight;
            // Rows lying more than one row outside the view are skipped, and partly visible ones
            // are still drawn.
            if (rowY < -mRowHeight || rowY > getHeight() + mRowHeight) {
                continue;
            }
            // 离中间越远越淡
            float distance = Math.min(1, Math.abs(rowY - getHeight() / 2f) / (mRowHeight * 2));
            // Distance counts in units of two rows and is capped at 1. A row one row from centre
            // gets alpha 255 * 0.5 * 0.6 = 76, and two or more rows away it is fully transparent.
            // The selected row is always solid white.
            mPaint.setColor(i == mSelected ? Color.WHITE : Color.argb((int) (255 * (1 - distance) * 0.6f), 255, 255, 255));
            canvas.drawText(mDataList.get(i), x, rowY + baselineOffset, mPaint);
        }
    }
}
