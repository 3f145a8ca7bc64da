/*
 * Base for pagers whose pages are plain views. instantiateItem builds a page with createPage, adds
 * it so it fills the container and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes the view. Pages are not cached, so a new
 * one is built each time the pager asks for a position.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager over a list: one full-size page per item, made by createPage. */
public abstract class ListPagerAdapter<T> extends PagerAdapter {
    protected final Context mContext;
    /**
     * getCount reads this list live, so subclasses may fill it after the constructor; later
     * changes need notifyDataSetChanged before the pager sees them.
     */
    protected final List<T> mItems;

    protected ListPagerAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    protected abstract View createPage(T item);

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(mItems.get(position));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
