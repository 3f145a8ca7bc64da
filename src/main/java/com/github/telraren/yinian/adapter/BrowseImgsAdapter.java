/*
 * Shows each URL as a zoomable PhotoView page loaded through the image loader. The live pages are
 * tracked by position in mPages so getBitmap can read what a page shows. instantiateItem adds a
 * page to mPages and destroyItem removes it, so only pages the pager currently holds are found.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** Zoomable pager of picture URLs; getBitmap gives the picture a page currently shows. */
public class BrowseImgsAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mUrls;
    /**
     * Maps a position to its live page; an entry exists only between instantiateItem and
     * destroyItem for that position.
     */
    private final SparseArray<PhotoView> mPages = new SparseArray<>();

    public BrowseImgsAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    public String getPic(int position) {
        return mUrls.get(position);
    }

    /**
     * Returns null when the page is not live, when its picture has not loaded yet, or when its
     * drawable is not a bitmap.
     */
    public Bitmap getBitmap(int position) {
        PhotoView page = mPages.get(position);
        Drawable drawable = page == null ? null : page.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView page = new PhotoView(mContext);
        ImageLoader.getInstance().displayImage(mUrls.get(position), page);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps getBitmap from reading a page that is no longer attached.
        mPages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
