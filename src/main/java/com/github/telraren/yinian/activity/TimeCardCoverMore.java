/*
 * Loads the recommended covers, collects their distinct theme names and shows one tab and page per
 * theme. The request starts in onCreate; on success the theme list is filled and initPager builds
 * a pager whose adapter reads that list. A receiver registered in onCreate closes the screen once
 * a cover is chosen, and onDestroy unregisters it. Subclasses change the page type through
 * newPage.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.entity.YNCoverThemeResponse;
import com.github.telraren.yinian.fragment.CoverThemeFragment;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 语音图集的更多封面：推荐封面里的每个主题一页（CoverThemeFragment）。
 * 点"使用"时CoverThemeMoreAdapter发UPDATECOVERIMG广播把封面交给TimeCardEditActivity，本页随即关闭。
 */
public class TimeCardCoverMore extends BaseActivity {

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Distinct, non-empty theme names in the order the server first lists them. The list backs
	 * both the pages and the tab titles.
	 */
	private List<String> mThemes = new ArrayList<String>();

	// 封面已选定，回到编辑页
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_time_card_cover_more);
		// Registered before the request starts, so a cover chosen on any page closes this screen.
		// onDestroy unregisters it.
		registerReceiver(mBroadcastReceiver, new IntentFilter("com.github.telraren.UPDATECOVERIMG"));
		mTabLayout = (TabLayout) findViewById(R.id.tl_cover_more);
		mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		mViewPager = (ViewPager) findViewById(R.id.vp_cover_more);
		findViewById(R.id.cover_more_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		GetCoverThemes();
	}

	/**
	 * 从推荐封面中取出主题
	 */
	private void GetCoverThemes() {
		// A POST with an empty parameter map to the base URL plus the recommended-cover path from
		// string resources.
		StringRequest req = new StringRequest(
				getString(R.string.BASE_URL)
						+ getString(R.string.GetRecommendCover))
				.setMethod(HttpMethods.Post).setParamMap(new LinkedHashMap<String, String>())
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCoverThemeResponse resCover = gson.fromJson(s, YNCoverThemeResponse.class);
						// A null reply, a failure code or missing data adds nothing, which leads
						// to the toast below.
						if (resCover != null && ReqUtils.isSuccess(resCover.getCode()) && resCover.getData() != null) {
							for (CoverTheme cover : resCover.getData()) {
								String theme = cover.getOfficialCoverTheme();
								// Skips empty and repeated themes. For example, covers with themes
								// A, B, A and an empty one give [A, B].
								if (!TextUtils.isEmpty(theme) && !mThemes.contains(theme)) {
									mThemes.add(theme);
								}
							}
						}
						// With no themes, the pager is never set up.
						if (mThemes.size() == 0) {
							showToast("暂无更多封面");
						} else {
							initPager();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}

	private void initPager() {
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each page is built through newPage, so a subclass decides the fragment type.
				return newPage(mThemes.get(position));
			}

			@Override
			public int getCount() {
				return mThemes.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mThemes.get(position);
			}
		});
		// 各页都留着，免得CoverThemeFragment重建视图时重复加载
		mViewPager.setOffscreenPageLimit(mThemes.size());
		// The tabs take their titles from getPageTitle, which gives the theme names.
		mTabLayout.setupWithViewPager(mViewPager);
	}

	// 一个主题一页；声音贺卡的更多封面换成它的主题页
	protected Fragment newPage(String theme) {
		return CoverThemeFragment.newInstance(theme);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
