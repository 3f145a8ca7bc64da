/*
 * Feeds a ViewPager with one page per image URL in the list, each inflated from the gallery item
 * layout and loaded by Glide into a KenBurnsView. Tapping any page opens TimeCardBigPicActivity
 * with an intent that carries no extras. Each page view is added to the container and also
 * returned as the pager's key object.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeCardBigPicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片图片轮播器
 */

public class TimeCardpicAdapter extends PagerAdapter {
    private Activity mContext;
    private List<String> mAdList = new ArrayList<>();
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public TimeCardpicAdapter(Activity context, List<String> adList) {
        mContext = context;
        // The list is kept by reference, not copied; getCount reads its size on every call, so a
        // caller that changes the list must call notifyDataSetChanged.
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
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // here.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent so it can be added to the container below; the XML root's
        // layout_* attributes are not applied this way.
        View view = inflater.inflate(R.layout.yn_item_image_gallerybrowse, null);
        RelativeLayout rl_view_progrese = (RelativeLayout) view.findViewById(R.id.rl_view_progress);
        final KenBurnsView iv_image_browser = (KenBurnsView) view.findViewById(R.id.iv_image_browse);
        // thumbnail(0.1f) first shows a copy at a tenth of full size, and DiskCacheStrategy.ALL
        // keeps both the source and the resized result on disk.
        Glide.with(mContext).load(mAdList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(iv_image_browser);
        iv_image_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, TimeCardBigPicActivity.class));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.gc();
    }
}
