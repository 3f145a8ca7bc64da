/*
 * Draws a 270-degree arc gauge open at the bottom, with a grey full-length track, a blue arc over
 * it proportional to progress, and the percentage centred inside. setProgress stores a clamped
 * value and invalidates, and onDraw repaints from that stored value. onMeasure prefers a 150dp
 * width and asks for a height no larger than that width.
 */
package com.github.telraren.yinian.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆弧进度：底部开口270°的圆弧，已完成部分着色，中间显示百分比
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;
    private static final int MAX = 100;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mStrokeWidth;
    private final int mDefaultSize;
    private int mProgress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = dp(6);
        mDefaultSize = Math.round(dp(150));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // 0~100，超出时取边界值
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mDefaultSize, widthMeasureSpec);
        // Asking for min(width, default) as the height keeps the view square unless the parent
        // forces another size.
        int height = resolveSize(Math.min(width, mDefaultSize), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so one full stroke width is subtracted to keep the
        // arc inside the padding: a 300x200 content area with a 6px stroke gives a 194px square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - mStrokeWidth;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mArcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Angles run clockwise from three o'clock, with 270 pointing up, so starting at 135 and
        // sweeping 270 leaves the 90-degree gap centred at the bottom.
        float startAngle = 270f - ARC_ANGLE / 2f;
        mArcPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawArc(mArcRect, startAngle, ARC_ANGLE, false, mArcPaint);
        mArcPaint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        // Progress 40 gives a sweep of 270 * 40 / 100 = 108 degrees, computed in float because
        // ARC_ANGLE is float.
        canvas.drawArc(mArcRect, startAngle, ARC_ANGLE * mProgress / MAX, false, mArcPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so shifting the baseline by half of ascent plus descent centres the
        // glyphs vertically on cy.
        canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
