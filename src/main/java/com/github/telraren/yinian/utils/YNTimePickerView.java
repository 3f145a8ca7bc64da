package com.github.telraren.yinian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，选中项居中放大，松手时回调选中的文字
 */
public class YNTimePickerView extends View {
    private static final int VISIBLE_SIDE = 3; // 选中项上下各显示几项
    private List<String> mDataList = new ArrayList<>();
    private int mSelected;
    private float mMoveLen;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public YNTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    // 设置选项及初始选中的下标
    public void setData(List<String> datas, int selected) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        mSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private float itemHeight() {
        return getHeight() / (VISIBLE_SIDE * 2f + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = itemHeight();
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
            float y = getHeight() / 2f + offset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半项即换到相邻项，两端不再移动
                while (mMoveLen > itemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mMoveLen -= itemHeight;
                }
                while (mMoveLen < -itemHeight / 2 && mSelected < mDataList.size() - 1) {
                    mSelected++;
                    mMoveLen += itemHeight;
                }
                mMoveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                performClick();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mSelected));
                }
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
