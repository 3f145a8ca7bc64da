/*
 * A wheel picker built on WheelPickerView. setData supplies the items and start index, and
 * rowHeight fits seven rows into the view's height. onDraw paints the selected item in the middle
 * with up to three neighbours above and below, shifted by mMoveLen and shrunk and faded with
 * distance from the center.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.telraren.yinian.view.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，选中项居中放大，松手时回调选中的文字
 */
public class YNTimePickerView extends WheelPickerView {
    private static final int VISIBLE_SIDE = 3; // 选中项上下各显示几项

    public YNTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    // 设置选项及初始选中的下标
    public void setData(List<String> datas, int selected) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        // Clamps the index into the list: 9 in a list of 5 gives 4, and an empty list gives 0.
        mSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected float rowHeight() {
        // For example, a 700px view gives 100px rows.
        return getHeight() / (VISIBLE_SIDE * 2f + 1);
    }

    @Override
    protected void onRelease() {
        // Calls performClick before the base release handling, so click listeners run on every
        // release.
        performClick();
        super.onRelease();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = rowHeight();
        for (int i = -VISIBLE_SIDE; i <= VISIBLE_SIDE; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float offset = i * itemHeight + mMoveLen;
            // 离中心越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(offset) / (itemHeight * (VISIBLE_SIDE + 1)));
            mPaint.setTextSize(itemHeight * (0.4f + 0.3f * scale));
            mPaint.setAlpha((int) (80 + 175 * scale));
            // Subtracting half of ascent plus descent centers the glyphs vertically on the row
            // position.
            float y = getHeight() / 2f + offset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y, mPaint);
        }
    }
}
