/*
 * Dot indicator for a ViewPager. setViewPager attaches a page listener and reads the current item,
 * and the listener maps each selected position to a real page and redraws. With a LoopViewPager,
 * the count and positions go through its real count and toRealPosition, so the dots match the real
 * pages rather than the looped ones. Dots have a 3dp radius and are spaced one diameter apart, and
 * measure and draw use the same total width.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * ViewPager的圆点指示器，当前页为实心白点；配合LoopViewPager时按真实页数显示
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // mCurrentPage holds the real page index, which onDraw compares with each dot index.
            mCurrentPage = getRealPosition(position);
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaintFill.setColor(Color.WHITE);
        mPaintPage.setColor(Color.parseColor("#80FFFFFF"));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from the previous pager so only the new one drives the dots.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mCurrentPage = getRealPosition(mViewPager.getCurrentItem());
        // Width depends on the page count, so the view is measured again.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).getRealCount();
        }
        // No pager or no adapter gives 0 dots.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private int getRealPosition(int position) {
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).toRealPosition(position);
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // 圆点间距为一个直径
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * 2 * mRadius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page shows no dots, though onMeasure still reserves room for one.
        if (count <= 1) {
            return;
        }
        float totalWidth = (count * 2 - 1) * 2 * mRadius;
        // Centers the dot row within the padding and moves to the first dot's center; dot centers
        // are 4 radii apart.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * 4 * mRadius, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
