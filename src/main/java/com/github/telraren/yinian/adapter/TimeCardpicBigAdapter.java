/*
 * Drives a full-screen image pager with one page per URL, loading each image with Glide into a
 * KenBurnsView. A progress overlay in the page layout is shown when the load starts and hidden
 * when an image arrives or the load fails. Tapping an image finishes the hosting activity. Each
 * page view is added to the container and returned as the key that isViewFromObject compares by
 * identity.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.telraren.yinian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TimeCardpicBigAdapter extends PagerAdapter {
    private Activity mContext;
    private List<String> mAdList = new ArrayList<>();
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public TimeCardpicBigAdapter(Activity context, List<String> adList) {
        mContext = context;
        // Held by reference; getCount reads the live size, so changes to this list need
        // notifyDataSetChanged.
        mAdList = adList;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mAdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.yn_item_image_gallerybrowse, null);
        // Declared final because the anonymous Glide target below captures it.
        final RelativeLayout rl_view_progrese = (RelativeLayout) view.findViewById(R.id.rl_view_progress);
        KenBurnsView iv_image_browser = (KenBurnsView) view.findViewById(R.id.iv_image_browse);

        String url = mAdList.get(position);
        // Extends the default image-view target; each override calls super first so the image is
        // still drawn, then switches the overlay. Because a 0.1 thumbnail is requested,
        // onResourceReady can fire for the small thumbnail first, and that already hides the
        // overlay.
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new GlideDrawableImageViewTarget(iv_image_browser){
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                rl_view_progrese.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                rl_view_progrese.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Hiding the overlay on failure as well keeps the spinner from staying on screen
                // when a URL cannot be loaded.
                rl_view_progrese.setVisibility(View.GONE);
            }
        });
        iv_image_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the activity passed to the constructor, so a tap on any page closes
                // the whole screen, not just that page.
                mContext.finish();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The removed object is the view returned by instantiateItem, so the cast to View holds.
        System.gc();
    }
}
