/*
 * Frame layout that lets its first child be dragged with a ViewDragHelper along one axis, away
 * from the configured edge, and finishes the hosting activity once the child has settled off
 * screen. Touch interception and touch handling both feed the helper. On release, the callback
 * settles the child either back to 0 or one full width or height out. computeScroll drives that
 * settle frame by frame, and the idle state change calls finish when isFinishing was set.
 */
package com.github.telraren.yinian.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 拖动内容离开屏幕即关闭所在Activity的布局。DragEdge为拖动起始的一边，内容向对边移出
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    // 松手时拖过该比例即关闭
    private static final float FINISH_RATIO = 0.3f;

    /**
     * LEFT by default: content is pulled from the left and leaves to the right.
     */
    private DragEdge mDragEdge = DragEdge.LEFT;
    // 内容是否跟随手指移动
    private boolean enablePullToBack = true;
    // 松手后是否可以关闭Activity，否则总是弹回
    private boolean enableFlingBack = true;
    /**
     * Set on each release. While true, no new drag can be captured, and the next idle state
     * finishes the activity.
     */
    private boolean isFinishing;
    /**
     * Ten times the system minimum fling velocity, in pixels per second, measured along the
     * closing direction.
     */
    private float mFlingVelocity;
    private ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 10;
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.RIGHT;
    }

    // 内容移出方向：向右、向下为1，向左、向上为-1
    private int closeSign() {
        return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.TOP ? 1 : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 始终交给ViewDragHelper记录按下位置，拖动中途才允许拖动时也能接管
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        return enablePullToBack && intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes events so the helper sees the whole gesture after it has been
        // intercepted.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the settle by one step; posting another invalidation
        // keeps computeScroll running until it reports done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity is reached; if there is no Activity behind
        // the context, nothing is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged, and not while a finishing settle is under way.
            return enablePullToBack && !isFinishing && child == getChildAt(0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero range on the other axis keeps the helper from treating moves along it as a
            // drag.
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                return 0;
            }
            // For LEFT, left stays in [0, width]; for RIGHT, it stays in [-width, 0]. The child
            // can only move toward the closing side and never past one full width.
            return closeSign() > 0 ? Math.max(0, Math.min(getWidth(), left)) : Math.max(-getWidth(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return 0;
            }
            return closeSign() > 0 ? Math.max(0, Math.min(getHeight(), top)) : Math.max(-getHeight(), Math.min(0, top));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int size = isHorizontal() ? getWidth() : getHeight();
            // 沿关闭方向的距离和速度
            float distance = (isHorizontal() ? child.getLeft() : child.getTop()) * closeSign();
            float velocity = (isHorizontal() ? xvel : yvel) * closeSign();
            // Example: width 1080, LEFT edge, slow release at left 400 gives 400 > 324, so the
            // activity finishes; at left 200 it settles back. With enableFlingBack off, the child
            // always returns to 0.
            isFinishing = enableFlingBack && (distance > size * FINISH_RATIO || velocity > mFlingVelocity);
            // A full size out on the closing side: +1080 for LEFT and -1080 for RIGHT when the
            // width is 1080.
            int target = isFinishing ? size * closeSign() : 0;
            mDragHelper.settleCapturedViewAt(isHorizontal() ? target : 0, isHorizontal() ? 0 : target);
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle comes when the settle ends, so the activity finishes only after the content has
            // fully left the screen.
            if (state == ViewDragHelper.STATE_IDLE && isFinishing) {
                finishActivity();
            }
        }
    }
}
