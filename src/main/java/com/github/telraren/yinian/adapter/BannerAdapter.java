/*
 * Feeds a ViewPager of home banners. instantiateItem inflates one page per YNBanner, loads its
 * picture through Fresco and attaches a click handler that routes by the banner's type, and
 * destroyItem takes the page down again. Pages in use are also kept in mViews so callers can reach
 * them through getMViews. setActivity and setOnBinnerClickListener only affect what happens after
 * they are called, so they belong before the pager builds the pages that depend on them.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.OfficialAlbumListActivity;
import com.github.telraren.yinian.activity.PuzzleSelectActivity;
import com.github.telraren.yinian.activity.TimeGoodsShopActivity;
import com.github.telraren.yinian.activity.YNBannerWebActivity;
import com.github.telraren.yinian.bean.YNBanner;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.service.TargetService;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
	private Activity mContext;

	private List<YNBanner> mAdList = new ArrayList<>();
	private ArrayList<View> mViews = new ArrayList<>();
	private boolean isActivity;
	private OnBinnerClickListener listener;

	public BannerAdapter(Activity context, List<YNBanner> adList) {
		this.mContext = context;
		// The list is held by reference and getCount reads its size each time, so a caller that
		// changes it must call notifyDataSetChanged.
		this.mAdList = adList;
	}

	/**
	 * Holds the live page views made by instantiateItem, in the order they were created.
	 */
	public List<View> getMViews() {
		return mViews;
	}

	@Override
	public int getCount() {
		return mAdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// An identity test is enough because instantiateItem returns the page view itself as the
		// key object.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.yn_item_home_banner, null);
		SimpleDraweeView iv_item_home_banner = (SimpleDraweeView) view.findViewById(R.id.iv_item_home_banner);
		final YNBanner mBannerItem = mAdList.get(position);
		// Only pages built after setActivity(true) get this size: the screen width less 20dp, with
		// a height of 80% of that width. For example, a 1080px screen where 20dp is 60px gives
		// 1020×816.
		if (isActivity) {
			int width = UIHelper.getScreenWidth(mContext) - UIHelper.dip2px(mContext, 20);
			int height = width * 8 / 10;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			iv_item_home_banner.setLayoutParams(params);
		}
		ImageOptHelper.showFrescoHome(
				Uri.parse(YNUrlHelper.getHomeImgUrl(mContext, mBannerItem.getBpic())),
				iv_item_home_banner, mContext);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//banner跳转类型： 0:网页, 1:官方圈, 2:加圈,3:消费,4:未定, 5:拼图

				switch (mBannerItem.getBtype()) {
					case 0:
						Intent banner_intent = new Intent(mContext, YNBannerWebActivity.class);
						banner_intent.putExtra("bannerurl", mBannerItem.getBdata());
						mContext.startActivity(banner_intent);
						break;
					case 1:
						Intent intent = new Intent(mContext, OfficialAlbumListActivity.class);
						mContext.startActivity(intent);
						break;
					case 2:
						// Type 2 opens no screen; it hands the banner data to TargetService under
						// a fixed action.
						Intent mIntent = new Intent(mContext, TargetService.class);
						mIntent.setAction("com.github.telraren.GETTARALBUM");
						mIntent.putExtra("AddData", mBannerItem.getBdata());
						mContext.startService(mIntent);
						break;
					case 3:
						Intent shopintent = new Intent(mContext, TimeGoodsShopActivity.class);
						mContext.startActivity(shopintent);
						// Only the shop type notifies the optional listener, and it does so after
						// the shop activity has been started.
						if(listener !=null){
							listener.onBinnerClickListener();
						}
						break;
					case 5:
						mContext.startActivity(new Intent(mContext, PuzzleSelectActivity.class));
						break;
				}
			}
		});
		// destroyItem removes this same object, so mViews only holds pages the pager still keeps.
		mViews.add(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mViews.remove(object);
	}

	public void setActivity(boolean activity) {
		isActivity = activity;
	}

	public interface OnBinnerClickListener{
		void onBinnerClickListener();
	}

	public void setOnBinnerClickListener(OnBinnerClickListener listener) {
		this.listener = listener;
	}
}
