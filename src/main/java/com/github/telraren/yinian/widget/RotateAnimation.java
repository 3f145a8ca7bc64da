/*
 * Animation that flips a view about a vertical line through the given center over 800 ms by
 * squeezing its width with cos and adding a small vertical skew, with no real 3D rotation. An
 * optional listener receives each interpolated time before the matrix is built, so a caller can
 * swap the visible face once the time passes 0.5.
 */
package com.github.telraren.yinian.widget;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕竖直中线翻转180度的动画，转到一半时视图侧对屏幕，可在此时切换正反面内容
 */
public class RotateAnimation extends Animation {

    private static final int DURATION = 800;

    private float mCenterX;
    private float mCenterY;
    // true为反向翻转
    private boolean mReverse;
    private InterpolatedTimeListener mListener;

    public RotateAnimation(float centerX, float centerY, boolean reverse) {
        mCenterX = centerX;
        mCenterY = centerY;
        mReverse = reverse;
        setDuration(DURATION);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        mListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (mListener != null) {
            // Called on every frame, including those after the midpoint.
            mListener.interpolatedTime(interpolatedTime);
        }
        // 翻转角度0~180，横向按cos缩放；后半程取绝对值，翻过来的内容不镜像
        double degree = Math.PI * interpolatedTime;
        float scaleX = (float) Math.abs(Math.cos(degree));
        // 按翻转方向加一点纵向斜切，模拟透视
        float skewY = (float) Math.sin(degree) * 0.1f * (interpolatedTime < 0.5f ? 1 : -1) * (mReverse ? -1 : 1);
        Matrix matrix = t.getMatrix();
        // Clamped to 0.01 so the width never reaches zero at t = 0.5, where cos(pi/2) is 0.
        matrix.setScale(Math.max(scaleX, 0.01f), 1, mCenterX, mCenterY);
        // The skew is applied after the scale and about the same center, so the center point stays
        // fixed. For example, at t = 0.25 going forward, skewY = sin(pi/4) × 0.1 ≈ 0.071.
        matrix.postSkew(0, skewY, mCenterX, mCenterY);
    }

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }
}
