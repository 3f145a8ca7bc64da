/*
 * Draws a pill-shaped switch whose knob position comes from mFraction. toggleOn/toggleOff animate
 * mFraction between 0 and 1, and setToggleOn sets it directly. The toggleOn field changes at once
 * while mFraction follows it for drawing, so getToggle reports the target even mid-animation.
 * Clicks are enabled but do not change the state.
 */
package com.github.telraren.yinian.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮，画在控件右侧；开关状态由外部设置，点击事件交给调用方处理
 */
public class SwitchButtonMe extends View {

    private static final int ON_COLOR = Color.parseColor("#FFC107");
    private static final int OFF_COLOR = Color.parseColor("#E0E0E0");

    private boolean toggleOn;
    // 滑块位置 0为关，1为开
    private float mFraction;
    private ValueAnimator mAnimator;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButtonMe(Context context) {
        this(context, null);
    }

    public SwitchButtonMe(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButtonMe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean getToggle() {
        return toggleOn;
    }

    // 带动画打开
    public void toggleOn() {
        toggle(true);
    }

    // 带动画关闭
    public void toggleOff() {
        toggle(false);
    }

    // 无动画直接设置状态
    public void setToggleOn(boolean on) {
        // Cancelling first stops a running animation from overwriting the new fraction afterwards.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        toggleOn = on;
        mFraction = on ? 1 : 0;
        invalidate();
    }

    private void toggle(boolean on) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        toggleOn = on;
        // Starts from the current fraction, so reversing mid-way continues from where the knob is
        // instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mFraction, on ? 1 : 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp plus padding, and resolveSize lets an exact or smaller parent limit
        // win.
        setMeasuredDimension(resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track height is the content height capped at 30 dp, and width keeps a 5:3 ratio, so 30
        // dp high gives 50 dp wide.
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), dp(30));
        float width = height * 5 / 3;
        float right = getWidth() - getPaddingRight();
        // Centred in the full view height and right-aligned against the right padding.
        float top = (getHeight() - height) / 2;
        mRect.set(right - width, top, right, top + height);
        float radius = height / 2;
        // 滑块过半即切换轨道颜色
        mPaint.setColor(mFraction > 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // Knob travel is width - height. With a 50 by 30 track the knob moves 20 units, from left
        // + radius to right - radius, as mFraction goes from 0 to 1.
        float knobX = mRect.left + radius + (width - height) * mFraction;
        canvas.drawCircle(knobX, top + radius, radius - dp(2), mPaint);
    }
}
