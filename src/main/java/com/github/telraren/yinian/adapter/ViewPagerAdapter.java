/*
 * Shows each local image full size in a ViewPager as a KenBurnsView that slowly pans and zooms;
 * tapping a page pauses its motion. Pages are built per position and removed from the container
 * when the pager destroys them.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private Context mContext;
	private List<YNNativeImage> mImageAlbums ;
	public ViewPagerAdapter(Context context,List<YNNativeImage> imageAlbums){
		mContext=context;
		mImageAlbums=imageAlbums;
	}
	@Override
	public int getCount() {
		return mImageAlbums.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final String url=mImageAlbums.get(position).getPath();
		final KenBurnsView iv_image_browser = new KenBurnsView(mContext);
		// Each transition lasts 5000 ms at constant speed.
		RandomTransitionGenerator generator = new RandomTransitionGenerator(5000, new LinearInterpolator());
		iv_image_browser.setTransitionGenerator(generator);
		// Loaded from the image's path through the shared Universal Image Loader instance.
		ImageLoader.getInstance().displayImage(url,iv_image_browser);
		iv_image_browser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_image_browser.pause();
			}
		});
		// If adding the view fails, the error is printed and the view is still returned to the
		// pager.
		try {
			container.addView(iv_image_browser, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iv_image_browser;
	}

	/**
	 * Removes the page view that instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
