/*
 * Shows the current group's photo wall in a RecyclerView, either by time or by member, with each
 * mode paged from its own POST endpoint. onCreateView loads today's first time-mode page. After
 * that, the receiver registered in onActivityCreated drives loading: a load-more broadcast fetches
 * the next page in the active mode, and a switch broadcast reloads the chosen mode from today.
 * Both loaders share the isBottom and refresh flags and change the adapter's two lists in place,
 * replacing them on initialize and appending otherwise.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumWallsAdapter;
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumWallFragment extends BaseFragment {

	@ViewInject(R.id.photoswall_rv)
	private RecyclerView photoswall_rv;
	@ViewInject(R.id.rl_null)
	private LinearLayout rl_null;
	//声明适配器
	private AlbumWallsAdapter mAdapter;
	/**
	 * Time-mode rows. This list and the member list below are handed to the adapter once and are
	 * afterwards only cleared, refilled or appended to.
	 */
	private List<ShowPicWallTime.DataBean> mNativeTimeList = new ArrayList<ShowPicWallTime.DataBean>();
	private List<ShowPicWallMember.DataBean> mNativeMemberList = new ArrayList<ShowPicWallMember.DataBean>();
	private View view;
	/**
	 * True from the start of an initialize request until its success arrives; any other request
	 * type sets it false.
	 */
	private boolean refresh = false;
	/**
	 * Set when a non-initial page comes back empty. Load-more broadcasts are dropped while it
	 * holds, and only an initialize success clears it.
	 */
	private boolean isBottom;

	/**
	 * Active mode, false for time and true for member; only the switch broadcast changes it.
	 */
	private boolean IsMemberSwitch = false;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerBroadcastReceiver(); // 注册

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yn_fragment_albumwall, null);
		x.view().inject(this, view);

		// The list is unfocusable and cannot scroll vertically, so it never scrolls itself;
		// further pages come only from the load-more broadcast.
		photoswall_rv.setFocusable(false);
		photoswall_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		mAdapter = new AlbumWallsAdapter(getActivity(),mNativeTimeList,mNativeMemberList,IsMemberSwitch);
		photoswall_rv.setAdapter(new YNRecyclerViewAdapter(mAdapter));


		// Today as year-month-day in the default time zone, used as the starting point of every
		// initialize request.
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime()));
		showTimePhoto("initialize",now);
		return view;
	}

	private void updateViewTime(List<ShowPicWallTime.DataBean> rows) {
		mAdapter.addItemsFromBottomTime(rows);
		rl_null.setVisibility(View.GONE);
		if (rows.size() == 0) {
			isBottom = true;
		}
	}

	/**
	 * Unlike updateViewTime, this hides the empty-state view only when the page is empty, since
	 * showMemberPhoto has already hidden it before the request.
	 */
	private void updateViewMember(List<ShowPicWallMember.DataBean> rows) {
		mAdapter.addItemsFromBottomMember(rows);
		if (rows.size() == 0) {
			isBottom = true;
			rl_null.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches one time-mode page, and type must be non-null. "initialize" replaces the list, any
	 * other type appends, and "loading" also shows a toast. time is sent as date, and the response
	 * is ignored unless its msg is "success".
	 */
	public void showTimePhoto(final String type, String time) {
		if(type.equals("loading")){
			showShortToast("正在加载下一页...");
		}
		if(type.equals("initialize")){
			refresh = true;
		}else {
			refresh = false;
		}

		final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("groupid",String.valueOf(application.getCurGid()));
		mParam.put("date",time);
		mParam.put("type",type);
		StringRequest request = new StringRequest("https://api.albumservice.example/YinianProject/yinian/ShowPhotoAndVideoWallNew")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String json, Response<String> response) {
						ShowPicWallTime showPicWall = gson.fromJson(json, ShowPicWallTime.class);
						if (TextUtils.equals(showPicWall.getMsg(), "success")) {
							List<ShowPicWallTime.DataBean> mlist = showPicWall.getData();
							// First page: the empty-state view shows only when there are no rows.
							// The list is replaced in place, and the adapter is told the active
							// mode before a full redraw.
							if(type.equals("initialize")){
								isBottom = false;
								if(mlist.size()==0){
									rl_null.setVisibility(View.VISIBLE);
								}else {
									rl_null.setVisibility(View.GONE);
								}
								mNativeTimeList.clear();
								mNativeTimeList.addAll(mlist);
								mAdapter.setIsMemberSwitch(IsMemberSwitch);
								mAdapter.notifyDataSetChanged();
								refresh = false;
							}
							else {
								// An empty later page means the wall is exhausted, so further
								// load-more requests stop.
								if(mlist.size()==0){
									showShortToast("已加载全部");
									isBottom = true;
								}else{
									updateViewTime(mlist);
								}
							}
						}
					}
				});
		liteHttp.executeAsync(request);
	}

	/**
	 * Member-mode counterpart of showTimePhoto, with the same type rules, sending time as
	 * uploadTime. The empty-state view stays hidden even when the first page is empty.
	 */
	public void showMemberPhoto(final String type, String time) {
		rl_null.setVisibility(View.GONE);
		if(type.equals("loading")){
			showShortToast("正在加载下一页...");
		}
		if(type.equals("initialize")){
			refresh = true;
		}else {
			refresh = false;
		}

		final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("groupid", String.valueOf(application.getCurGid()));
		mParam.put("uploadTime", time);
		mParam.put("type", type);
		Log.i("xjs","mParam.to===>"+mParam.toString());
		StringRequest request = new StringRequest("https://api.albumservice.example/YinianProject/yinian/ShowPhotoAndVideoWallByUserNew")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String json, Response<String> response) {
						ShowPicWallMember showPicWall = gson.fromJson(json, ShowPicWallMember.class);
						if (TextUtils.equals(showPicWall.getMsg(), "success")) {
							List<ShowPicWallMember.DataBean> mlist = showPicWall.getData();
							if(type.equals("initialize")){
								isBottom = false;
								rl_null.setVisibility(View.GONE);
								mNativeMemberList.clear();
								mNativeMemberList.addAll(mlist);
								mAdapter.setIsMemberSwitch(IsMemberSwitch);
								mAdapter.notifyDataSetChanged();
								refresh = false;
							}
							else {
								if(mlist.size()==0){
									showShortToast("已加载全部");
									isBottom = true;
								}else{
									updateViewMember(mlist);
								}
							}
						}
					}

				});
		liteHttp.executeAsync(request);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "PhotoWalllloadmore":     //加载下一页
					if (isBottom) {
						return;
					}
					// Fetches the next page after 500 ms, using the adapter's
					// getIdByDirection(false) as the time value. The mode is read only when the
					// delay ends, so a switch in between sends the load to the new mode.
					photoswall_rv.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(IsMemberSwitch){
								showMemberPhoto("loading", mAdapter.getIdByDirection(false));
							}else {
								showTimePhoto("loading", mAdapter.getIdByDirection(false));
							}
						}
					}, 500);
					break;

				case "albumwallswitch":
					// A missing extra means time mode. Either way the chosen mode reloads from
					// today, and its success clears isBottom.
					IsMemberSwitch = intent.getBooleanExtra("IsMemberSwitch", false);
					if(IsMemberSwitch){
						String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime()));
						showMemberPhoto("initialize", now);
					}else{
						String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime()));
						showTimePhoto("initialize", now);
					}
					break;

			}

		}
	};

	// 注册广播
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("PhotoWalllloadmore");
		filter.addAction("albumwallswitch");
		// On API 33 and later the receiver is marked not exported, so broadcasts from other apps
		// do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mBroadcastReceiver, filter);
		}
	}



	/**
	 * Unregisters the receiver added in onActivityCreated, so later broadcasts no longer start
	 * requests for a view that is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
