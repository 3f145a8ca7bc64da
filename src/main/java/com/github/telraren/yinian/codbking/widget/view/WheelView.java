/*
 * Shows adapter strings in a vertical strip, and the item centred between the two lines is the
 * selection. All motion goes through mScrollPos, a pixel offset at which item i sits centred at i
 * * mItemHeight. Touch drags, OverScroller flings and snap animations, and setCurrentItem all move
 * that offset. updateCurrentItem then rounds it to an index and notifies listeners when the index
 * changes. computeScroll advances the scroller each frame, and when a fling stops between items it
 * starts a short snap to the nearest item.
 */
package com.github.telraren.yinian.codbking.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动，停下时对齐到最近的一项，中间一项为选中项
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * The scroller only animates a y value, and computeScroll copies that value into mScrollPos.
     */
    private final OverScroller mScroller;
    private final int mItemHeight;
    private final int mTouchSlop;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private WheelAdapter mAdapter;
    private VelocityTracker mVelocityTracker;
    // 滚动位置：选中第i项时为i * mItemHeight
    private int mScrollPos;
    private int mCurrentItem;
    private float mLastY, mDownY;
    private boolean mDragging;

    public WheelView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1, textSize / 16));
        // The item pitch is 2.5 times the text size, so 16sp text gives 40px per item at density
        // 1, and five items give 200px.
        mItemHeight = Math.round(textSize * 2.5f);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // The current index is re-applied so it is clamped to the new adapter's item count.
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    // 超出范围时取最近的一项
    public void setCurrentItem(int index) {
        // Any running fling or snap is stopped first; otherwise computeScroll would keep moving
        // the position away from the new item.
        mScroller.forceFinished(true);
        // The jump is not animated, but listeners still fire if the rounded index changes.
        mScrollPos = clampIndex(index) * mItemHeight;
        updateCurrentItem();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clampIndex(int index) {
        // With no items, count() - 1 is -1, and the outer max makes the result 0 even when the
        // adapter is empty.
        return Math.max(0, Math.min(index, count() - 1));
    }

    private int maxScroll() {
        return Math.max(0, count() - 1) * mItemHeight;
    }

    private void updateCurrentItem() {
        // Rounds to the nearest item with 40px pitch: position 59 gives 1.475 and item 1, while 60
        // gives 1.5, which Math.round takes up to item 2.
        int item = clampIndex(Math.round(mScrollPos / (float) mItemHeight));
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            // Listeners run synchronously, after mCurrentItem has already been updated.
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, item);
            }
        }
    }

    private void scrollToPos(int pos) {
        // Clamping to 0..maxScroll stops drags and flings from passing the first or last item.
        mScrollPos = Math.max(0, Math.min(pos, maxScroll()));
        updateCurrentItem();
        invalidate();
    }

    // 滚动到第index项并对齐
    private void smoothScrollToItem(int index) {
        mScroller.forceFinished(true);
        // The snap runs for 300 ms from the current position to the item's exact offset; from
        // position 59 to item 1 at 40px, the delta is -19.
        mScroller.startScroll(0, mScrollPos, 0, clampIndex(index) * mItemHeight - mScrollPos, 300);
        // This schedules computeScroll for the next frame, which advances the animation.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        if (mAdapter != null) {
            // The width allows the longest item's character count plus two, with each character
            // measured as the width of the digit 0.
            textWidth = Math.round(mTextPaint.measureText("0") * (mAdapter.getMaximumLength() + 2));
        }
        setMeasuredDimension(resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Only items within half a view height of the centre, plus one on each side, are drawn:
        // height 200, pitch 40 and scroll 400 give first (300 / 40) - 1 = 6 and last (500 / 40) +
        // 1 = 13.
        int first = Math.max(0, (mScrollPos - (int) centerY) / mItemHeight - 1);
        int last = Math.min(count() - 1, (mScrollPos + (int) centerY) / mItemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Each item is offset from centerY by its own position minus the scroll, so the
            // selected item lands exactly on centerY.
            float y = centerY + i * mItemHeight - mScrollPos;
            // 离中间越远越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            mTextPaint.setColor(i == mCurrentItem ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Alpha falls linearly from 255 at the centre to 77 at the edge (255 * 0.3 = 76.5,
            // rounded up).
            mTextPaint.setAlpha(Math.round(255 * (1f - 0.7f * distance)));
            canvas.drawText(mAdapter.getItem(i), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap and keeps the parent from intercepting
                // vertical moves.
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement must pass the touch slop before dragging starts, so small jitters still
                // count as a tap.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger up raises the position and shows later items. mLastY still
                    // holds the down point at the first drag step, so that step includes the slop
                    // distance.
                    scrollToPos(mScrollPos + Math.round(mLastY - event.getY()));
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    // Velocity is in pixels per second and is negated because the position grows
                    // as the finger moves up; the fling is bounded to 0..maxScroll.
                    if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                        mScroller.fling(0, mScrollPos, 0, -velocity, 0, 0, 0, maxScroll());
                        postInvalidateOnAnimation();
                    } else {
                        // A slow release just settles on the nearest item.
                        smoothScrollToItem(mCurrentItem);
                    }
                } else {
                    // 点击上下的项时滚到该项
                    int offset = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    // The offset counts whole items from the centre: a tap 85px below centre with
                    // a 40px pitch rounds 2.125 to 2 items down, and it is clamped inside
                    // smoothScrollToItem.
                    smoothScrollToItem(mCurrentItem + offset);
                }
                // A new tracker is obtained on the next event after each gesture.
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is treated like a slow release and snaps to the nearest
                // item.
                smoothScrollToItem(mCurrentItem);
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // This returns true while the animation runs, including the frame on which it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollToPos(mScroller.getCurrY());
            // A fling that stops between items is followed by a snap; a snap that ends aligned
            // falls to the else branch instead.
            if (mScroller.isFinished() && mScrollPos != mCurrentItem * mItemHeight) {
                // 惯性滑动结束后对齐
                smoothScrollToItem(mCurrentItem);
            } else {
                // After an aligned finish this posts one more frame, whose computeScrollOffset
                // returns false and ends the loop.
                postInvalidateOnAnimation();
            }
        }
    }
}
