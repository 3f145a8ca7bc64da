/*
 * Shows a tall image scaled to the view's width and scrolled vertically. A BitmapRegionDecoder
 * decodes only a band of rows around the visible part, never the whole picture. setImage installs
 * the decoder and resets the scroll, and onMeasure sizes the view from the image's proportions.
 * Drags, flings and the OverScroller move scrollY within 0..maxScroll. onDraw re-decodes the band
 * when the visible rows leave it and stretches the band bitmap over its place. The cached band is
 * mRegionBitmap, with its image rows held in mBitmapRegion.
 */
package com.github.telraren.yinian.largeImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.io.IOException;

/**
 * 长图查看：图片按控件宽度缩放、上下滚动，只解码可见附近的区域，避免整图载入内存
 */
public class LargeImageView extends View {

    private BitmapRegionDecoder mDecoder;
    private int mImageWidth, mImageHeight;
    // 已解码的区域（原图坐标）及其位图
    private Bitmap mRegionBitmap;
    /**
     * Rows are in image pixels; the band always spans the full image width.
     */
    private final Rect mBitmapRegion = new Rect();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling, so touching the image holds it still.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls further down the
                // image.
                scrollTo(0, clampScroll(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a downward fling should move toward the top. The
                // bounds 0..maxScroll keep the fling inside the content.
                mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, maxScroll());
                // Starts the frame loop that calls computeScroll.
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setImage(InputStreamBitmapDecoderFactory factory) {
        if (mRegionBitmap != null) {
            mRegionBitmap.recycle();
            mRegionBitmap = null;
        }
        try {
            mDecoder = factory.made();
            mImageWidth = mDecoder.getWidth();
            mImageHeight = mDecoder.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
            mDecoder = null;
        }
        // Back to the top, with a fresh layout because the measured height depends on the image's
        // size. If decoding failed, mDecoder is null, so the view draws nothing and ignores
        // touches.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private float scale() {
        // A view 1080 wide showing an image 2160 wide gives 0.5; with no image loaded, the scale
        // is 1.
        return mImageWidth > 0 ? getWidth() / (float) mImageWidth : 1f;
    }

    private int contentHeight() {
        // An image 8000 tall at scale 0.5 gives 4000.
        return Math.round(mImageHeight * scale());
    }

    private int maxScroll() {
        // Content 4000 tall in a 1920 view gives 2080; shorter content gives 0.
        return Math.max(0, contentHeight() - getHeight());
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, maxScroll()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 高度不固定时按图片比例，但不超过父布局给的上限
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mImageWidth > 0) {
            // For width 1080 and an image of 2160x8000 the wanted height is 4000. AT_MOST 1920
            // caps it at 1920, while UNSPECIFIED keeps 4000.
            int wanted = Math.round(mImageHeight * width / (float) mImageWidth);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a decoder, touches are not consumed.
        return mDecoder != null && mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The position is clamped again because the view's size may have changed since the
            // fling began.
            scrollTo(0, clampScroll(mScroller.getCurrY()));
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDecoder == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        // Visible rows in image pixels: scrollY 1000 at scale 0.5 in a view 1920 tall gives rows
        // 2000 to 5840.
        int top = (int) (getScrollY() / scale);
        int bottom = Math.min(mImageHeight, (int) Math.ceil((getScrollY() + getHeight()) / scale));
        // Decodes only when nothing is cached or the visible rows reach past the cached band.
        if (mRegionBitmap == null || top < mBitmapRegion.top || bottom > mBitmapRegion.bottom) {
            decodeAround(top, bottom, scale);
        }
        if (mRegionBitmap != null) {
            // The canvas is already shifted by scrollY, so drawing the band at its own top, times
            // the scale, puts it in the right place.
            RectF dst = new RectF(0, mBitmapRegion.top * scale, getWidth(), mBitmapRegion.bottom * scale);
            canvas.drawBitmap(mRegionBitmap, null, dst, mPaint);
        }
    }

    // 解码可见区域及上下各一屏，按缩放比例降采样
    private void decodeAround(int top, int bottom, float scale) {
        // extra is one visible height in rows; rows 2000..5840 give 3840, so the band is 0..9680,
        // clipped to 0..8000.
        int extra = bottom - top;
        mBitmapRegion.set(0, Math.max(0, top - extra), mImageWidth, Math.min(mImageHeight, bottom + extra));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next size still leaves at least one decoded pixel per
        // screen pixel. Scale 0.5 gives 2, scale 0.3 gives 2 because 4 x 0.3 is 1.2, and scale
        // 0.25 gives 4.
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        if (mRegionBitmap != null) {
            // The old band is freed before the new one is decoded, so both are never held at once.
            mRegionBitmap.recycle();
        }
        mRegionBitmap = mDecoder.decodeRegion(mBitmapRegion, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattaching, mRegionBitmap is null, so the next onDraw decodes again.
        if (mRegionBitmap != null) {
            mRegionBitmap.recycle();
            mRegionBitmap = null;
        }
    }
}
