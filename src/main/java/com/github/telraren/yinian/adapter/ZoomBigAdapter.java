/*
 * Supplies a ViewPager with one zoomable FrePhotoView per picture string, created when a page is
 * needed and removed when it leaves the pager's range. Strings without an http prefix load as
 * local files, and taps on any page go to the Callback passed in. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager rebuild every page.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.view.FrePhotoView;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomBigAdapter extends PagerAdapter {

    private Callback mCallback;

    private List<String> picUrls;
    private BaseApplication context;

    public ZoomBigAdapter(Activity activity, List<String> picUrls, Callback callback) {
        // The activity's application must be a BaseApplication or this cast throws; that
        // application is the context each page view is built with.
        this.context = (BaseApplication) activity.getApplication();
        this.picUrls = picUrls;
        this.mCallback=callback;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        String picUrl = picUrls.get(position);
        if (!picUrl.startsWith("http")) {
            picUrl = "file://" + Uri.parse(picUrl);
        }
        FrePhotoView imageView = new FrePhotoView(context);
        imageView.setImageUri(picUrl, null, context);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The callback must be non-null, since every tap is forwarded to it unchecked.
                mCallback.onPhotoTap(view,x,y);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static interface Callback {
        void onPhotoTap(View view, float x, float y);
    }
}
