/*
 * ListView that wraps the caller's adapter so each row becomes a SwipeMenuLayout: the row's own
 * view on top and a right-aligned menu of buttons underneath, built from a fresh SwipeMenu filled
 * by the SwipeMenuCreator. On ACTION_DOWN it records the row under the touch. A mostly horizontal
 * move past the touch slop becomes a swipe that translates that row's content, and on release the
 * row snaps open or shut. The list tracks one open row in mOpenLayout: it closes that row when
 * another row is touched and clears the field when the row is rebound or one of its menu buttons
 * closes it.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 每行可以左滑露出菜单的ListView，菜单由SwipeMenuCreator创建，同时只打开一行
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Minimum movement in pixels before a gesture can count as a swipe.
     */
    private int mTouchSlop;
    /**
     * Down position: the origin for the slop test and for the swipe distance.
     */
    private float mDownX;
    private float mDownY;
    // 按下时该行已滑开的距离
    private float mStartOffset;
    /**
     * True from the move that passes the slop test until UP or CANCEL; while true, every MOVE goes
     * to the touched row.
     */
    private boolean isSwiping;
    /**
     * Row under the current gesture, or null when the touch is not on a wrapped row.
     */
    private SwipeMenuLayout mTouchLayout;
    /**
     * Row whose menu was last snapped open, so touching another row can close it.
     */
    private SwipeMenuLayout mOpenLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Passes the platform list style, so a list built in code is styled like one from XML.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped in MenuAdapter, so getAdapter returns the wrapper and the
        // original is reached through getWrappedAdapter; null stays null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子View处理着事件时，横向滑动由这里拦截交给onTouchEvent
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Down is recorded here as well, because when a child consumes the touch, the down
            // never reaches onTouchEvent.
            handleDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
            // Returning true takes the rest of the gesture from the child, so later moves arrive
            // at onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipeStart(ev)) {
                    // The offset is measured from where the row was at down. For example, a row
                    // open at -200 dragged 50 px right moves to -150; swipeTo clamps the result to
                    // [-menuWidth, 0].
                    mTouchLayout.swipeTo(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    isSwiping = false;
                    // 滑开超过菜单一半则打开，否则收回
                    if (-mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2f) {
                        // Example: with a menu width of 300, a release at -160 gives 160 > 150, so
                        // the row opens to -300; at -140 it goes back to 0.
                        mTouchLayout.smoothSwipeTo(-mTouchLayout.getMenuWidth());
                        mOpenLayout = mTouchLayout;
                    } else {
                        mTouchLayout.smoothSwipeTo(0);
                    }
                    // The release is consumed because ListView already received the ACTION_CANCEL
                    // sent when the swipe began.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void handleDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        isSwiping = false;
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index. A touch outside every row gives an index out of range, for
        // which getChildAt returns null. Header and footer views are not SwipeMenuLayouts, so both
        // cases leave mTouchLayout null.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // 按到别的行时收起已打开的菜单
        if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
            mOpenLayout.smoothSwipeTo(0);
            mOpenLayout = null;
        }
        // Saved so a drag that starts on an already open row continues from its current offset.
        mStartOffset = mTouchLayout == null ? 0 : mTouchLayout.getOffset();
    }

    private boolean checkSwipeStart(MotionEvent ev) {
        if (isSwiping) {
            return true;
        }
        // Rows with no menu buttons, or rows the adapter disables, never start a swipe.
        if (mTouchLayout == null || !mTouchLayout.swipeEnable) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        // Example: with a slop of 16, a move of dx 20, dy 5 starts a swipe, while dx 20, dy 25
        // does not and the gesture stays with vertical scrolling.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            isSwiping = true;
            // Keeps parents such as a ScrollView from taking the gesture once it is a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            // 取消ListView自己的按下和滚动状态
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The copy keeps the event's coordinates and is recycled at once; the real event
            // itself is not changed.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return isSwiping;
    }

    // 按菜单内容生成横向排列的菜单项
    private LinearLayout createMenuView(final SwipeMenu menu, final SwipeMenuLayout layout) {
        LinearLayout menuView = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Captured per button so the listener is told which menu item was tapped.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setText(item.getTitle());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setTextColor(item.getTitleColor());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 监听返回false时收起菜单
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(layout.position, menu, index)) {
                        // With no listener set, every tap closes the menu.
                        layout.smoothSwipeTo(0);
                        if (mOpenLayout == layout) {
                            mOpenLayout = null;
                        }
                    }
                }
            });
            // Each button gets its configured pixel width and the full row height. The sum of the
            // widths becomes the width that getMenuWidth reports after layout.
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * position is the position the wrapped adapter was asked to bind for that row, and index is
     * the button's place in the menu, counted from 0.
     */
    public interface OnMenuItemClickListener {
        // 返回true保持菜单打开
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    // 一行：底层是靠右的菜单，上层是内容，内容左移露出菜单
    private static class SwipeMenuLayout extends FrameLayout {

        /**
         * View produced by the wrapped adapter; it is handed back to that adapter as its
         * convertView when the row is recycled.
         */
        private View mContentView;
        private ViewGroup mMenuView;
        /**
         * Reset on every bind, so it matches the row the layout is showing now.
         */
        private int position;
        /**
         * Recomputed on every bind in MenuAdapter.getView.
         */
        private boolean swipeEnable;

        SwipeMenuLayout(Context context, View contentView) {
            super(context);
            mContentView = contentView;
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // Keeps the content's own height when it has layout params and otherwise wraps it; the
            // width always fills the row.
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setMenuView(ViewGroup menuView) {
            mMenuView = menuView;
            menuView.setVisibility(INVISIBLE);
            // Index 0 draws the menu beneath the content, and Gravity.END pins it to the right
            // edge.
            addView(menuView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        int getMenuWidth() {
            // Measured width, so it is 0 until the row has been laid out, and swipeTo then clamps
            // any offset to 0.
            return mMenuView.getWidth();
        }

        float getOffset() {
            return mContentView.getTranslationX();
        }

        void swipeTo(float offset) {
            // Cancels a running smooth swipe so it cannot overwrite this direct position.
            mContentView.animate().cancel();
            offset = Math.max(-getMenuWidth(), Math.min(0, offset));
            mContentView.setTranslationX(offset);
            mMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }

        void smoothSwipeTo(final float offset) {
            // The menu stays visible for the whole animation, even when closing, and the end
            // action hides it again once the content is back at 0.
            mMenuView.setVisibility(VISIBLE);
            mContentView.animate().translationX(offset).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
                }
            }).start();
        }
    }

    // 把原adapter的每行包进SwipeMenuLayout
    private class MenuAdapter implements WrapperListAdapter {

        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are SwipeMenuLayouts, so the content view inside is passed on to the
            // wrapped adapter as its convertView.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View contentView = mAdapter.getView(position, layout == null ? null : layout.mContentView, parent);
            // A new wrapper and a freshly created menu are built when nothing was recycled or when
            // the adapter returned a different view than the one it was given.
            if (layout == null || layout.mContentView != contentView) {
                layout = new SwipeMenuLayout(getContext(), contentView);
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout.setMenuView(createMenuView(menu, layout));
            }
            // Rebinding resets the row to closed, so it can no longer be the open one.
            if (layout == mOpenLayout) {
                mOpenLayout = null;
            }
            layout.position = position;
            layout.swipeTo(0);
            // 没有菜单项或adapter禁止该行时不能滑动
            layout.swipeEnable = layout.mMenuView.getChildCount() > 0 && (!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register directly on the wrapped adapter, so its data change notifications
            // refresh this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so recycling hands back only layouts built
            // for the same type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
