/*
 * Draws its text twice, each copy clipped to one side of a split point, so the text is recolored
 * from one edge as progress rises. setDirection and setCurrentProgress only store values and
 * redraw. onDraw works out the split and the colors, and drawPart paints one clipped copy. The
 * text is drawn as a single centered line, replacing the TextView's own drawing.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字按进度从一侧变色的TextView，用于随ViewPager滑动渐变的标签
 */
public class ColorTrackTextView extends TextView {

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT
    }

    private static final int CHANGE_COLOR = Color.parseColor("#FFC107");

    private Direction mDirection = Direction.DIRECTION_LEFT;
    // 变色部分占宽度的比例 0~1
    private float mCurrentProgress;

    public ColorTrackTextView(Context context) {
        super(context);
    }

    public ColorTrackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // LEFT从左侧开始变色，RIGHT从右侧开始变色
    public void setDirection(Direction direction) {
        mDirection = direction;
        invalidate();
    }

    public void setCurrentProgress(float currentProgress) {
        // Clamped to 0..1, so 1.4 gives 1.
        mCurrentProgress = Math.max(0, Math.min(1, currentProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        float textWidth = paint.measureText(text);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the font's top-to-bottom box in the padded height and converts that to a
        // baseline.
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - fm.bottom + fm.top) / 2 - fm.top;
        // The split is taken over the full view width, not the text width. For example, width 200
        // and progress 0.3 give 60 for LEFT and 140 for RIGHT.
        int split = (int) (getWidth() * (mDirection == Direction.DIRECTION_LEFT ? mCurrentProgress : 1 - mCurrentProgress));
        // The highlight color goes on the side that grows: left of the split for LEFT, right of it
        // for RIGHT.
        int leftColor = mDirection == Direction.DIRECTION_LEFT ? CHANGE_COLOR : getCurrentTextColor();
        int rightColor = mDirection == Direction.DIRECTION_LEFT ? getCurrentTextColor() : CHANGE_COLOR;
        drawPart(canvas, text, x, baseline, 0, split, leftColor);
        drawPart(canvas, text, x, baseline, split, getWidth(), rightColor);
    }

    private void drawPart(Canvas canvas, String text, float x, float baseline, int start, int end, int color) {
        Paint paint = getPaint();
        // Sets the color on the TextView's shared paint. getCurrentTextColor reads the text color
        // separately, so the normal color is still found on the next draw.
        paint.setColor(color);
        canvas.save();
        canvas.clipRect(start, 0, end, getHeight());
        canvas.drawText(text, x, baseline, paint);
        canvas.restore();
    }
}
