/*
 * Wraps any adapter in one that, for two or more real pages, adds a copy of the last page before
 * the first and a copy of the first after the last. Every adapter callback maps positions back to
 * real ones. When scrolling settles on a copy, the pager jumps without animation to the matching
 * real page, so swiping past either end keeps going round. With fewer than two pages the wrapper
 * passes positions through and adds nothing.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接循环翻页的ViewPager：多于一页时在两端各加一页，停在加的页上时无动画跳到对应的真实页
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapter mLoopAdapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once scrolling has stopped, so the jump never interrupts a swipe or
                // animation.
                if (state != SCROLL_STATE_IDLE || mLoopAdapter == null || !mLoopAdapter.isLooping()) {
                    return;
                }
                int count = mLoopAdapter.getCount();
                // With 3 real pages the pager has 5. Landing on 0, a copy of real page 2, jumps to
                // 3, and landing on 4, a copy of real page 0, jumps to 1.
                if (getCurrentItem() == 0) {
                    setCurrentItem(count - 2, false);
                } else if (getCurrentItem() == count - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper is made per call, and null clears the pager.
        mLoopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.isLooping()) {
            // Position 1 is the first real page, since position 0 is the copy of the last one.
            setCurrentItem(1, false);
        }
    }

    // 真实页数
    int getRealCount() {
        // Count of the wrapped adapter without the two added pages, or 0 with no adapter.
        return mLoopAdapter == null ? 0 : mLoopAdapter.mAdapter.getCount();
    }

    // 把ViewPager中的位置换算成真实页的位置
    int toRealPosition(int position) {
        return mLoopAdapter == null ? position : mLoopAdapter.toRealPosition(position);
    }

    private static class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter mAdapter;

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // Forwards change notifications from the wrapped adapter so the pager recounts its
            // pages.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isLooping() {
            return mAdapter.getCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = mAdapter.getCount();
            if (!isLooping()) {
                return position;
            }
            // Shifts by one for the leading copy and wraps. For 3 real pages, 0 maps to 2, 1 to 0,
            // 3 to 2 and 4 to 0. Adding realCount before the second modulo keeps position 0 from
            // giving -1.
            return ((position - 1) % realCount + realCount) % realCount;
        }

        @Override
        public int getCount() {
            return isLooping() ? mAdapter.getCount() + 2 : mAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
            // 同一真实页会被实例化两次，这里保证销毁的页一定从容器中移除
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all
            // pages with the current mapping.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
