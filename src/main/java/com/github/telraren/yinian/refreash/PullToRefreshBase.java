/*
 * Vertical LinearLayout holding a header LoadingLayout, the subclass's refreshable view and a
 * footer LoadingLayout, with negative padding that places both loading layouts just outside the
 * visible area. A pull scrolls the container itself. onInterceptTouchEvent takes the gesture once
 * the finger passes the touch slop while the content is at the matching edge, and onTouchEvent
 * moves scrollY by half the finger travel. Releasing past the loading layout's height starts a
 * refresh, which holds that layout in view, calls the listener, and ignores touches until
 * onRefreshComplete scrolls back to 0.
 */
package com.github.telraren.yinian.refreash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载容器：上下各有一个提示区，拉动时整体滚动露出提示区，拉过提示区高度松手即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may be pulled; DISABLED makes both touch handlers return false for every event.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // 拉动距离与手指移动距离之比
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * Y at which the current pull counts as zero; it is reset when a drag starts so the touch slop
     * is not added to the pull.
     */
    private float mInitialY, mLastY;
    private boolean mIsBeingDragged;
    /**
     * Set when a drag starts: true chooses the header and a negative scroll, false the footer and
     * a positive scroll. It keeps its value after release.
     */
    private boolean mPullingFromStart;
    /**
     * While true, both touch handlers return false, so no new pull starts until onRefreshComplete.
     */
    private boolean mRefreshing;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the space left after the two loading
        // layouts.
        addView(getRefreshableViewWrapper(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    // 加入布局的View，默认即刷新控件本身
    protected View getRefreshableViewWrapper() {
        return mRefreshableView;
    }

    // 内容已在顶部，可以下拉
    protected abstract boolean isReadyForPullStart();

    // 内容已在底部，可以上拉
    protected abstract boolean isReadyForPullEnd();

    // 容器滚动时回调，scrollY为负表示下拉
    protected void onPullScrollChanged(int scrollY, boolean fromStart) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Setting either listener kind clears the other, so startRefresh calls at most one.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The proxy writes through to the live loading layouts, so a new label shows at once if that
     * state is current.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                setLabel(LoadingLayout.PULL, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                setLabel(LoadingLayout.REFRESHING, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                setLabel(LoadingLayout.RELEASE, label);
            }

            private void setLabel(int state, CharSequence label) {
                if (includeStart) mHeaderLayout.setLabel(state, label);
                if (includeEnd) mFooterLayout.setLabel(state, label);
            }
        };
    }

    // 刷新结束，收起提示区
    public void onRefreshComplete() {
        // Clearing the flag first lets touches through again; the layout keeps its refreshing
        // label until the next pull calls showPull.
        mRefreshing = false;
        smoothScrollTo(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 负内边距把提示区藏到可见范围之外，内容区正好占满容器
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(0, -mHeaderLayout.getHeight(), 0, -mFooterLayout.getHeight());
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so the child still gets the gesture until a drag
                // starts.
                mInitialY = mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true once dragging starts steals the rest of the gesture from the child, which
        // receives ACTION_CANCEL.
        return mIsBeingDragged;
    }

    // 手指移动超过阈值且内容已到头时开始拉动
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        // dy is positive when the finger moves down. The start edge is checked first; a move
        // within the slop, or toward an edge that is not ready, leaves the drag unstarted.
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mPullingFromStart = true;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPullingFromStart = false;
        } else {
            return;
        }
        mIsBeingDragged = true;
        // Re-anchoring here makes the pull begin at 0 instead of jumping by the slop distance.
        mInitialY = mLastY = ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                // Returning true keeps the later events of a gesture no child consumed coming
                // here, where checkStartDrag can still begin a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
                    // Refreshes only when the active layout is fully revealed; a layout not yet
                    // measured (height 0) never triggers one.
                    if (Math.abs(getScrollY()) >= layout.getHeight() && layout.getHeight() > 0) {
                        startRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // Example: a finger 300 pixels below the anchor gives distance 150 and scroll -150; with a
        // 120-pixel header that is past its height, so the release label shows. Clamping keeps a
        // pull from the start from crossing 0 toward the footer, and the reverse.
        int distance = Math.round((mLastY - mInitialY) / FRICTION);
        int scroll = mPullingFromStart ? Math.min(0, -distance) : Math.max(0, -distance);
        scrollTo(0, scroll);
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        layout.showPull(Math.abs(scroll) >= layout.getHeight());
    }

    private void startRefresh() {
        mRefreshing = true;
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        layout.showRefreshing();
        // Scrolls to exactly the layout's height so it stays fully shown; a listener that calls
        // onRefreshComplete at once cancels this animation through smoothScrollTo.
        smoothScrollTo(mPullingFromStart ? -layout.getHeight() : layout.getHeight());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling first stops an earlier animation from writing scrollY alongside this one;
        // each run animates for 200 ms from the current scroll.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new scrollY; fromStart is the last drag's direction, also during the animated
        // return.
        onPullScrollChanged(t, mPullingFromStart);
    }

    /**
     * 提示区：进度圈加一行文字
     */
    private static class LoadingLayout extends LinearLayout {
        /**
         * These values index mLabels, in the constructor's pull, release, refreshing order.
         */
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        private final CharSequence[] mLabels;
        private final TextView mText;
        private final ProgressBar mProgress;
        private int mState = PULL;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mLabels = new CharSequence[]{pull, release, refreshing};
            setGravity(Gravity.CENTER);
            // 16 dp converted to pixels, used for top and bottom padding and halved for the gap
            // before the text.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            addView(mProgress);
            mText = new TextView(context);
            mText.setPadding(pad / 2, 0, 0, 0);
            mText.setText(pull);
            addView(mText);
        }

        void setLabel(int state, CharSequence label) {
            // The text changes only when this layout is showing that state; otherwise the label
            // waits for setState.
            mLabels[state] = label;
            if (mState == state) {
                mText.setText(label);
            }
        }

        void showPull(boolean readyToRelease) {
            setState(readyToRelease ? RELEASE : PULL);
        }

        void showRefreshing() {
            setState(REFRESHING);
        }

        private void setState(int state) {
            mState = state;
            // The progress circle shows only while refreshing.
            mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            mText.setText(mLabels[state]);
        }
    }
}
