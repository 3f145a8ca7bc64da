/*
 * Shows a list of image paths full screen in a swipeable pager, starting at a chosen index, and
 * closes when a photo is tapped or when a close broadcast arrives. onCreate registers the
 * receiver, reads the path list and start index from the launching Intent, then binds the pager;
 * onDestroy unregisters that receiver. Resume and pause also report page start, page end and
 * session time to the Umeng analytics agent.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ZoomBigAdapter;
import com.github.telraren.yinian.view.MultiTouchViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 本地图片选择全屏查看
 */
public class ImageLocalEditZoomBigActivity extends BaseActivity implements ZoomBigAdapter.Callback{
	/**
	 * 图片列表
	 */
	private ArrayList<String> picUrlsList = new ArrayList<String>();
	/**
	 * 当前位置
	 */
	private int position = 0;

	private MultiTouchViewPager vp_zoombig_image;
	private ZoomBigAdapter mAdapter;

	long fristtime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViewPager because the adapter and setCurrentItem use
		// picUrlsList and position; initView must also come first, because it finds the pager that
		// initViewPager binds.
		super.onCreate(savedInstanceState);
		fristtime = System.currentTimeMillis();
		registerBoradcastReceiver();
		setContentView(R.layout.yn_imagelocaledit_zoombig);
		initData();
		initView();
		initViewPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate, so the receiver does not outlive this
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 动态注册广播接收者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.CLOSEALBUM"); // 关闭广播
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later the export flag is passed, and RECEIVER_NOT_EXPORTED keeps
			// broadcasts sent by other apps from reaching this receiver.
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.github.telraren.CLOSEALBUM":// 关闭广播
				// Only an isclearselect value of 1 closes this viewer; any other value, including
				// the 0 that getInt returns for a missing key, leaves it open.
				int isfinish = intent.getExtras().getInt("isclearselect");
				if (1 == isfinish) {
					finish();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extra replaces the empty list created at declaration; position falls back to 0 when
		// the caller leaves it out.
		picUrlsList = getIntent().getStringArrayListExtra("picUrlsList");
		position = getIntent().getIntExtra("position", 0);
	}

	/**
	 * 初始化布局view
	 */
	private void initView() {
		vp_zoombig_image = (MultiTouchViewPager) findViewById(R.id.vp_zoombig_image);
	}

	/**
	 * 滑动单击结束
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		Log.i("xjs", "onPhotoTap");
		finish();
	}

	/**
	 * 初始化viewpager
	 */
	@SuppressWarnings("deprecation")
	private void initViewPager() {
		mAdapter = new ZoomBigAdapter(ImageLocalEditZoomBigActivity.this,
				picUrlsList, this);
		vp_zoombig_image.setAdapter(mAdapter);
		vp_zoombig_image.setCurrentItem(position);
	}

	// --------------------------------------------------------------------------------
	// 友盟自定义统计
	// --------------------------------------------------------------------------------

	public void onResume() {
		super.onResume();
		// 友盟页面统计访问
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// 友盟自动统计时长
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟页面统计访问
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		// 友盟自动统计时长
		MobclickAgent.onPause(this);
	}
}
